/*
 * Robolectric tests of the launcher's title screen. Each test starts with the shared app state
 * cleared. It then checks the primary fragment's button labels and the view intents that its Help
 * and Other games buttons start.
 */
package net.sunflat.android.dalvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void freshAppState() {
		// appState is static and survives between tests in one JVM; clearing it makes each launch
		// build its state anew.
		LauncherActivity.appState = null;
	}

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

	@Test
	public void titleButtonsOpenTheirUrlsAndHideTheLevelButtonForOneLevel() {
		LauncherActivity a = Robolectric.setupActivity(LauncherActivity.class);
		View title = a.primaryFragment.getContentView();
		// With a single level, the level button is GONE rather than merely invisible.
		assertEquals(View.GONE, title.findViewById(R.id.selectLevelButton).getVisibility());
		title.findViewById(R.id.helpButton).performClick();
		// Robolectric records the started intent instead of opening anything, so the test reads
		// back its action and URL.
		Intent help = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("http://www.gamestudio.example/android/app/dalvitia/", help.getDataString());
		title.findViewById(R.id.otherGamesButton).performClick();
		assertEquals("http://www.gamestudio.example/android/", shadowOf(a).getNextStartedActivity().getDataString());
	}
}
