package app.game;

import android.os.Build;

/**
 * Whether this device takes the GL surface draw path by default.
 */
public abstract class DeviceCheck {
	public static boolean isSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
