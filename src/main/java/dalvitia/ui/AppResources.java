package dalvitia.ui;

import framework.ResourceProvider;

import net.sunflat.android.dalvitia.R;

/**
 * アプリリソースクラスです。
 */
public class AppResources extends ResourceProvider {

	/**
	 * インスタンスです。
	 */
	public static AppResources instance;

	static {
		// Created in the static initializer, so getInstance never returns null.
		instance = new AppResources();
	}

	/**
	 * インスタンスを取得します。
	 */
	public static AppResources getInstance() {
		return instance;
	}

	@Override
	public int getResourceId(int id) {
		switch (id) {
		case 196608:
			return R.raw.about_message;

		case 262144:
			return R.string.app_copyright;
		}
		// Any other id maps to 0.
		return 0;
	}
}
