package app.game2;

public abstract class Angle {
	/** The direction of (dx, dy), y up, in 256ths of a turn from the x axis: 0 to 255. */
	public static int toward(int dx, int dy) {
		return (int) Math.round(Math.atan2(dy, dx) * 128 / Math.PI) & 255;
	}
}
