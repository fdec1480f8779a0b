/*
 * Static helpers that take the consent manager and consent loader from the ServiceLocator instance
 * for the given context; loading reports back through exactly one of two callbacks, with either a
 * ConsentForm or a ConsentError.
 */
package app.consent;

import android.content.Context;

import app.services.ServiceLocator;

public abstract class ConsentKt {
	public static ConsentManager getConsentManager(Context context) {
		return ServiceLocator.getInstance(context).consentManager();
	}

	public static void loadConsent(Context context, ConsentKt.ConsentLoadedListener onLoaded,
			ConsentKt.ConsentErrorListener onError) {
		ServiceLocator.getInstance(context).consentLoader().load(onLoaded, onError);
	}

	public interface ConsentLoadedListener {
		void onLoaded(ConsentForm form);
	}

	public interface ConsentErrorListener {
		void onError(ConsentError error);
	}
}
