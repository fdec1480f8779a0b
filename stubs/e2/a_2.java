package e2;

/**
 * Stand-in for the ad SDK's error.
 */
public class a_2 {
	public final String message;

	public a_2(String message) {
		this.message = message;
	}

	public String c() {
		return message;
	}
}
