package app.game2;

/**
 * Sine and cosine of angles in 256ths of a turn, times 256.
 */
public abstract class TrigTable {
	public static final int[] SIN = new int[256];

	static {
		for (int i = 0; i < 256; i++) {
			SIN[i] = (int) Math.round(Math.sin(i * Math.PI / 128) * 256);
		}
	}

	public static int sin(int angle) {
		return SIN[angle & 255];
	}

	public static int cos(int angle) {
		return SIN[(angle + 64) & 255];
	}
}
