/*
 * Asset loader whose loading is done entirely by ResourceRegistry.loadAssets.
 */
package dalvitia.ui;

import framework.AssetLoader;

public final class GameResourceLoader extends AssetLoader {

	@Override
	public void loadResources() {
		ResourceRegistry.loadAssets(this);
	}
}
