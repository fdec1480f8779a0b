/*
 * Keeps a scene's tick counts, score, message timer and phase, and draws the score, the message
 * and, in phase 1, the game-over image over the subclass's frame. The engine's loop calls onTick
 * for logic and draw for each frame. initScoreText and initMessageText must run before reset,
 * addScore, showMessage or draw, because those use the labels.
 */
package app.game2;

import engine.Engine;
import engine.Graphics;
import engine.TextLabel;

/**
 * A scene stepped by ticks. Its state (phase) 0 plays through update(), 1 shows the game-over
 * image for the period and then ends the game; a subclass runs any other phase itself.
 */
public abstract class TimedScene {
	public final Engine engine;
	public int state = 0;
	public int ticks = 0;
	public int ticksInState = 0;
	public int score = 0;
	/**
	 * Ticks still to skip before counting starts; set by start.
	 */
	public int waitTicks = 0;
	/** Milliseconds that the game-over phase lasts. */
	public int period = 0;
	public TextLabel scoreLabel;
	public TextLabel messageLabel;
	/**
	 * Ticks the message stays visible; 0 hides it.
	 */
	public int messageTimer = 0;
	public int scoreX;
	public int scoreY;
	public int messageX;

	public TimedScene(Engine engine) {
		this.engine = engine;
	}

	public abstract void update();

	public abstract void drawFrame();

	public void onLoad() {
	}

	public Engine getEngine() {
		return engine;
	}

	public Graphics getLayer() {
		return engine.layer;
	}

	public int getWidth() {
		return getLayer().width;
	}

	/** Milliseconds per tick. */
	public float getDelay() {
		// About 33.3 ms, so 30 ticks a second.
		return 1000 / 30f;
	}

	public void initScoreText(int size, int color, int shadowColor, int shadow) {
		scoreLabel = initLabel(size, color, shadowColor, shadow, 0);
		scoreLabel.setText("Score:0");
	}

	public void initMessageText(int size, int color, int shadowColor, int shadow) {
		messageLabel = initLabel(size, color, shadowColor, shadow, 1);
	}

	public TextLabel initLabel(int size, int color, int shadowColor, int shadow, int align) {
		TextLabel label = new TextLabel(getLayer(), 0, size);
		label.setStyle(color, size, align, getWidth(), size + 8);
		label.setShadow(shadowColor, shadow, shadow);
		return label;
	}

	public void setScorePosition(int x, int y) {
		scoreX = x;
		scoreY = y;
	}

	public void setMessagePosition(int x) {
		messageX = x;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	/** The first tick comes after the given milliseconds. */
	public void start(int delay) {
		// start(500) gives 500 / 33.33 = 15.0 waiting ticks; any fraction is dropped.
		waitTicks = (int) (delay / getDelay());
	}

	public void reset() {
		score = 0;
		scoreLabel.setText("Score:0");
		messageTimer = 0;
	}

	public void showMessage(String message, int duration) {
		messageLabel.setText(message);
		messageTimer = duration;
	}

	public void addScore(int points) {
		score += points;
		scoreLabel.setText("Score:" + score);
	}

	public int getScore() {
		return score;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		// Resetting here makes ticksInState count from the change, which phase 1's timing relies
		// on.
		ticksInState = 0;
	}

	public int getTicks() {
		return ticks;
	}

	public int getTicksInState() {
		return ticksInState;
	}

	public void onTick() {
		advance();
	}

	public void advance() {
		// While waiting, neither counter, the message timer nor the phase moves.
		if (waitTicks > 0) {
			waitTicks--;
			return;
		}
		ticks++;
		ticksInState++;
		if (messageTimer > 0) {
			messageTimer--;
		}
		runPhase(state);
	}

	public void runPhase(int phase) {
		if (phase == 0) {
			update();
		} else if (phase == 1 && ticksInState * getDelay() >= period) {
			engine.endGame(score);
		}
	}

	public void draw() {
		drawFrame();
		scoreLabel.draw(scoreX, scoreY, 0, 0);
		if (state == 1) {
			// Image slot 0 is drawn centred on the layer.
			getLayer().drawImage(0, getWidth() / 2, getLayer().height / 2, 0.5f, 0.5f);
		}
		if (messageTimer > 0) {
			messageLabel.draw(messageX, getLayer().height / 2, 0.5f, 0.5f);
		}
	}
}
