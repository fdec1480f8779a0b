package engine;

/**
 * A counter kept masked with the key that loadSettings derives from the app's counter key.
 */
public class LifeCounter {
	public static int key = 0;
	public int masked = key;

	public static void init(int counterKey) {
		key = counterKey;
	}

	public void set(int value) {
		masked = value ^ key;
	}

	public int get() {
		return masked ^ key;
	}
}
