package app.services;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the consent platform's device helpers (not rebuilt here).
 */
public abstract class DeviceUtils {
	/** This build is a release build. */
	public static boolean isDebugBuild() {
		return false;
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
