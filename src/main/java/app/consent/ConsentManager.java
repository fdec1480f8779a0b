/*
 * Contract for reading consent state and whether ads may be requested, refreshing consent info for
 * an activity from ConsentSettings, and resetting; refresh results arrive through the dismiss and
 * update callbacks.
 */
package app.consent;

import android.app.Activity;

public interface ConsentManager {
	boolean canRequestAds();

	int getConsentStatus();

	boolean isConsentFormAvailable();

	void requestConsentInfoUpdate(Activity activity, ConsentSettings settings, ConsentDismissListener successListener, ConsentUpdateListener failureListener);

	void reset();

	interface ConsentDismissListener {
		void onDismissed();
	}

	interface ConsentUpdateListener {
		public void onConsentInfoUpdate(ConsentError error);

	}
}
