package k2;

/**
 * Stand-in for the ad SDK's initialisation listener.
 */
public interface c_2 {
	void a(b_2 status);
}
