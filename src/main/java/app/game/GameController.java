package app.game;

/**
 * What a handled URI may ask of the activity that received it.
 */
public interface GameController {
	void resetToHome();
}
