package engine;

/**
 * The latest touch, in design pixels, as the game view reports it.
 */
public class TouchInput {
	public volatile boolean touching = false;
	public volatile float x;
	public volatile float y;

	public void set(boolean touching, float x, float y) {
		this.touching = touching;
		this.x = x;
		this.y = y;
	}

	public boolean isTouching() {
		return touching;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
