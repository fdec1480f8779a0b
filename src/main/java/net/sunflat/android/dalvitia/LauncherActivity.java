package net.sunflat.android.dalvitia;

import android.content.Context;
import android.os.Bundle;

import app.game.ConsentAdActivity;
import app.game.ContentFragment;
import app.game.GameOverFragment;
import app.game.GameSettings;
import app.game.LevelSelectScreen;
import app.game2.GameMenuScene;
import dalvitia.ui.GameActivityBase;
import dalvitia.ui.MainActivity;
import dalvitia.ui.SettingsScreen;

/**
 * The launcher: the title, game and game-over screens over one app state per process.
 */
public class LauncherActivity extends ConsentAdActivity {
	public static MainActivity appState = null;

	public static MainActivity appState(Context context) {
		if (appState == null) {
			appState = new MainActivity(context);
			// The level pack exists wherever the app state is created; the game screen's
			// initEngine sets its own.
			appState.engine.setLevelPack(new GameMenuScene(appState.engine));
		}
		return appState;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		appState(this).setActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public GameSettings getAppState() {
		return appState(this);
	}

	@Override
	public LevelSelectScreen createPrimaryFragment() {
		return new SettingsScreen();
	}

	@Override
	public ContentFragment createContentFragment() {
		return new ContentFragment();
	}

	@Override
	public GameOverFragment createSideFragment() {
		return new GameActivityBase();
	}
}
