package net.sunflat.android.dalvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherShowsTheTitleScreen() {
		LauncherActivity a = Robolectric.setupActivity(LauncherActivity.class);
		assertSame(a.primaryFragment, a.delegate);
		View title = a.primaryFragment.getContentView();
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("Start", ((Button) title.findViewById(R.id.startGameButton)).getText().toString());
		assertEquals("Help", ((Button) title.findViewById(R.id.helpButton)).getText().toString());
		assertEquals("Other games", ((Button) title.findViewById(R.id.otherGamesButton)).getText().toString());
		assertEquals("Tools", ((Button) title.findViewById(R.id.toolsButton)).getText().toString());
	}
}
