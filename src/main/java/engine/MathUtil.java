/*
 * Random picks from one shared Random, and an integer clamp.
 */
package engine;

import java.util.Random;

public abstract class MathUtil {
	public static final Random random = new Random();

	/** 0 to n - 1. */
	public static int random(int n) {
		return random.nextInt(n);
	}

	/** min to max - 1. */
	public static int randomRange(int min, int max) {
		// max must exceed min, or nextInt throws.
		return min + random.nextInt(max - min);
	}

	public static int clamp(int value, int min, int max) {
		// clamp(15, 0, 10) gives 10, and clamp(-3, 0, 10) gives 0.
		return Math.max(min, Math.min(max, value));
	}
}
