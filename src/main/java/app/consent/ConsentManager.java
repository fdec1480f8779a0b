package app.consent;

import android.app.Activity;

/**
 * Consent state and form contract, obtained through ConsentKt.getConsentManager.
 */
public interface ConsentManager {
	boolean canRequestAds();

	int getConsentStatus();

	boolean isConsentFormAvailable();

	void loadConsentForm(Activity activity, ConsentSettings settings, ConsentDismissListener dismissListener, ConsentUpdateListener listener);

	void reset();

	interface ConsentDismissListener {
		void onDismissed();
	}

	interface ConsentUpdateListener {
		public void onConsentInfoUpdate(ConsentError error);

	}
}
