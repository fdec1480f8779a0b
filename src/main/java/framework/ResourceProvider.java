package framework;

/**
 * Maps the app's fixed resource numbers to its Android resource ids.
 */
public abstract class ResourceProvider {
	public abstract int getResourceId(int id);
}
