/*
 * Checks how FrameTimer catches up after late frames, idling the main looper by set waits before
 * each advance and counting the ticks it runs.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dalvitia.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FrameTimerTest {
	int ticks;

	@Test
	public void lateFramesCatchUpByTheLimitUpToTheCap() {
		FrameTimer t = new FrameTimer(new MainActivity(RuntimeEnvironment.getApplication()));
		t.start(new FrameCallback() {
			public void onTick() {
				ticks++;
			}

			public void onFrame() {
			}
		}, 10_000_000L); // 10 steps in 100 ms, catch-up limit 3
		// With a 10 ms step, leftover time carries over, so 25 ms then 5 ms gives 1 then 2 ticks;
		// after long stalls ticks rise by three per advance, 1, 4, 7, 10, and stop at 10.
		long[] waits = { 0, 10, 25, 5, 500, 500, 500, 500, 10, 10 };
		int[] got = new int[waits.length];
		for (int i = 0; i < waits.length; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waits[i]));
			ticks = 0;
			t.advance();
			got[i] = ticks;
		}
		assertArrayEquals(new int[] { 0, 1, 1, 2, 1, 4, 7, 10, 10, 1 }, got);
	}
}
