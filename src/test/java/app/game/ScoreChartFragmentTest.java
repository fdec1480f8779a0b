/*
 * Checks that ScoreChartFragment spaces its web view loads at least five seconds apart: a load
 * asked for inside the window is held and runs when the window ends, and one asked for after it
 * runs at once.
 */
package app.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import net.sunflat.android.dalvitia.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScoreChartFragmentTest {
	@Test
	public void loadsAreSpacedFiveSecondsApart() {
		LauncherActivity.appState = null;
		app.services.ServiceLocator.instance = null;
		LauncherActivity a = Robolectric.setupActivity(LauncherActivity.class);
		ScoreChartFragment f = new ScoreChartFragment();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Idling six seconds first keeps the first load from being held.
		looper.idleFor(Duration.ofSeconds(6));

		f.loadUrl("http://chart/1", null);
		assertEquals("http://chart/1", last(f));
		// Asked for at 3 s, the second load waits until 5 s, so at 4.999 s the first URL still
		// shows and at 5 s the second does.
		looper.idleFor(Duration.ofSeconds(3));
		f.loadUrl("http://chart/2", null);
		looper.idleFor(Duration.ofMillis(1999));
		assertEquals("http://chart/1", last(f));
		looper.idleFor(Duration.ofMillis(1));
		assertEquals("http://chart/2", last(f));
		looper.idleFor(Duration.ofSeconds(5));
		f.loadUrl("http://chart/3", null);
		assertEquals("http://chart/3", last(f));
	}

	String last(ScoreChartFragment f) {
		return shadowOf(f.getWebView()).getLastLoadedUrl();
	}
}
