/*
 * Checks that a view link for the startTitle path brings the launcher back to the title from a
 * running game, while any other path leaves the game alone. The first link is the start intent;
 * later links arrive through newIntent.
 */
package app.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import app.services.ServiceLocator;
import net.sunflat.android.dalvitia.LauncherActivity;
import net.sunflat.android.dalvitia.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
	static Intent view(String path) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("dalvitia://app" + path));
	}

	@Test
	public void startTitleLinkReturnsToTheTitleFromAGame() {
		LauncherActivity.appState = null;
		ServiceLocator.instance = null;
		ActivityController<LauncherActivity> c = Robolectric.buildActivity(LauncherActivity.class, view("/startTitle")).setup();
		LauncherActivity a = c.get();
		assertSame(a.primaryFragment, a.delegate);

		a.primaryFragment.findView(R.id.startGameButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(a.contentFragment, a.delegate);
		// An unknown path keeps the game screen and its section index, 2 here; startTitle then
		// shows the title and sets the index to -1.
		c.newIntent(view("/other"));
		assertSame(a.contentFragment, a.delegate);
		assertEquals(2, a.contentFragment.getSectionIndex());

		c.newIntent(view("/startTitle"));
		assertSame(a.primaryFragment, a.delegate);
		assertEquals(-1, a.contentFragment.getSectionIndex());
	}
}
