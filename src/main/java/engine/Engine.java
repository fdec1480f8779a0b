package engine;

import java.util.HashMap;
import java.util.Map;

import app.game.FrameCallback;
import app.game.FrameLoop;
import app.game.GameSettings;
import app.game.GameView;
import app.game.SensorLoop;
import app.game2.TimedScene;
import dalvitia.ui.GameResourceLoader;
import framework.AssetLoader;

/**
 * Runs one scene at a time: a logic step per timer tick and a drawing per frame, on the layer that
 * the game view shows.
 */
public abstract class Engine {
	public GameSettings settings;
	public GameView view;
	public Graphics layer;
	public AssetLoader assets;
	public LevelPack levelPack;
	public TimedScene scene;
	public final Loop loop = new Loop();
	public final Map<String, String> pairs = new HashMap<String, String>();
	public int originX = 0;
	public int originY = 24;

	/**
	 * The timer period in nanoseconds for a scene that asks for a tick every index milliseconds.
	 */
	public abstract int getTempo(int index);

	public void attach(GameSettings settings) {
		this.settings = settings;
	}

	public void setView(GameView view) {
		this.view = view;
		layer = new Graphics(this, view.getDesignWidth(), view.getDesignHeight(), settings.getContentsScale());
		if (assets != null) {
			assets.release();
		}
		assets = new GameResourceLoader();
		assets.settings = settings;
		assets.loadResources();
	}

	public void setLevelPack(LevelPack pack) {
		levelPack = pack;
	}

	public LevelPack getLevelPack() {
		return levelPack;
	}

	public Loop getLoop() {
		return loop;
	}

	public AssetLoader getSoundPlayer() {
		return assets;
	}

	/** The scene starts at once, and the running timer takes up its period. */
	public void setScene(TimedScene scene) {
		this.scene = scene;
		if (scene != null) {
			scene.onLoad();
			if (loop.running) {
				loop.start();
			}
		}
	}

	/** Labels created from now on draw their text this far from their box's corner. */
	public void setOrigin(int x, int y) {
		originX = x;
		originY = y;
	}

	public TextLabel createLabel(Graphics layer) {
		return new TextLabel(layer, originX, originY);
	}

	public void putPair(String key, String value) {
		pairs.put(key, value);
	}

	/** The scene stops here; the game screen takes the score on the main thread. */
	public void endGame(final int score) {
		scene = null;
		final GameView v = view;
		v.post(() -> v.screen.endGame(score));
	}

	/**
	 * Drives the scene with FrameLoop on the main thread, or with SensorLoop on a thread of its own
	 * when the timer setting is 0.
	 */
	public class Loop implements FrameCallback {
		public boolean running = false;
		public FrameLoop frameLoop;
		public SensorLoop sensorLoop;

		public void start() {
			stop();
			running = true;
			long period = getTempo(scene != null ? (int) scene.getDelay() : 50);
			if (settings.getTimerMode() == 0) {
				sensorLoop = new SensorLoop(settings);
				new Thread(sensorLoop).start();
				sensorLoop.start(this, period);
			} else {
				frameLoop = new FrameLoop(settings);
				frameLoop.start(this, period);
			}
		}

		public void stop() {
			running = false;
			if (frameLoop != null) {
				frameLoop.stop();
				frameLoop = null;
			}
			if (sensorLoop != null) {
				sensorLoop.stop();
				sensorLoop = null;
			}
		}

		@Override
		public void onTick() {
			TimedScene s = scene;
			if (s != null) {
				s.onTick();
			}
		}

		@Override
		public void onFrame() {
			TimedScene s = scene;
			if (s != null) {
				s.draw();
				view.present(layer.frame);
			}
		}
	}
}
