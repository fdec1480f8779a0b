package net.sunflat.android.dalvitia;

import app.game.BaseGameActivity;
import app.game.GameSettings;

/**
 * The tools: the menu of GameFragment, with the app state the launcher shares.
 */
public class MyPreferenceActivity extends BaseGameActivity {
	public MyPreferenceActivity() {
		super(R.layout.my_preference_activity);
	}

	@Override
	public GameSettings getGameApp() {
		return LauncherActivity.appState(this);
	}
}
