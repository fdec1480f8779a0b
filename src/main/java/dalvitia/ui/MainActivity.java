/*
 * Hosts the game. The constructor creates a GameHost engine and attaches this object to it.
 * onSetup later connects the engine to the game view, installs GameMenuScene as the level pack and
 * starts the loop. The other overrides return fixed configuration values read by the base class.
 */
package dalvitia.ui;

import android.content.Context;

import app.game.GameSettings;
import framework.ResourceProvider;

import app.game2.GameMenuScene;

import engine.Engine;

public final class MainActivity extends GameSettings {

	public Engine engine;

	public static final String titleText = null;

	/**
	 * @param context コンテキスト
	 */
	public MainActivity(Context context) {
		super(context);
		engine = new GameHost();
		engine.attach(this);
	}

	public final void initEngine() {
		// The view is set and the level pack installed before the loop is started, so both are in
		// place when it runs.
		engine.setView(getGameView());
		engine.setLevelPack(new GameMenuScene(engine));
		engine.getLoop().start();
	}

	@Override
	public int getGameVersion() {
		return 2007;
	}

	@Override
	public String getAppName() {
		return "DalviTia";
	}

	@Override
	public int getLevelCount() {
		return 8;
	}

	@Override
	public int getScreenMode() {
		return 0;
	}

	@Override
	public int getPreferredDrawApi() {
		return 1;
	}

	@Override
	public int getGameId() {
		return 19;
	}

	@Override
	public String getSubtitle() {
		// Always null, since titleText is never assigned: the about dialog shows no subtitle.
		return titleText;
	}

	@Override
	public String getCounterKey() {
		return "YOUR_SECRET_KEY";
	}

	@Override
	public int getPlatform() {
		return 0;
	}

	@Override
	public ResourceProvider getResourceProvider() {
		return AppResources.getInstance();
	}

	@Override
	public Engine getEngine() {
		return engine;
	}

	@Override
	public void onSetup() {
		super.onSetup();
		initEngine();
	}

	@Override
	public void onRelease() {
		super.onRelease();
	}

	@Override
	public boolean isLandscapeMode() {
		return isAdFree();
	}

	public static boolean isAdFree() {
		// Always false, so isLandscapeMode is false as well.
		return false;
	}

}
