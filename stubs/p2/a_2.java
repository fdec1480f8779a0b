package p2;

import android.app.Activity;
import android.content.Context;

import e2.f_2;
import e2.k_2;

/**
 * Stand-in for the ad SDK's interstitial ad (not rebuilt here): loading delivers an ad, showing
 * reports shown and then dismissed.
 */
public class a_2 {
	public k_2 callback = null;

	public static void b(Context context, String adUnitId, f_2 request, b_2 loadCallback) {
		loadCallback.b(new a_2());
	}

	public void c(k_2 callback) {
		this.callback = callback;
	}

	public void e(Activity activity) {
		if (callback != null) {
			callback.e();
			callback.b();
		}
	}
}
