package app.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import app.consent.ConsentError;
import app.consent.ConsentForm;
import app.consent.ConsentKt;
import app.consent.ConsentManager;
import app.consent.ConsentSettings;

/**
 * Stand-in for the consent platform (not rebuilt here): one per process. Consent is not required
 * (status 1) unless the request's ConsentParams say isFormRequired(); then it is required (2) and a
 * form is available, and showing the form records consent obtained (3). reset() forgets it all.
 */
public class ServiceLocator implements ConsentManager, ConsentForm {
	public static ServiceLocator instance = null;
	public int status = 0;
	public boolean required = false;
	public boolean obtained = false;

	public static synchronized ServiceLocator getInstance(Context context) {
		if (instance == null) {
			instance = new ServiceLocator();
		}
		return instance;
	}

	public ConsentManager consentManager() {
		return this;
	}

	public ServiceLocator consentLoader() {
		return this;
	}

	public void load(ConsentKt.ConsentLoadedListener onLoaded, ConsentKt.ConsentErrorListener onError) {
		if (required) {
			onLoaded.onLoaded(this);
		} else {
			onError.onError(new ConsentError(1, "No consent form is available."));
		}
	}

	@Override
	public void loadConsentForm(Activity activity, ConsentSettings settings, ConsentDismissListener dismissListener, ConsentUpdateListener listener) {
		required = settings.getParams() != null && settings.getParams().isFormRequired();
		status = !required ? 1 : obtained ? 3 : 2;
		dismissListener.onDismissed();
	}

	@Override
	public boolean canRequestAds() {
		return status == 1 || status == 3;
	}

	@Override
	public int getConsentStatus() {
		return status;
	}

	@Override
	public boolean isConsentFormAvailable() {
		return required;
	}

	@Override
	public void reset() {
		status = 0;
		required = false;
		obtained = false;
	}

	@Override
	public void show(Activity activity, OnDismissedListener listener) {
		new AlertDialog.Builder(activity).setTitle("Consent").setMessage("Ads here may be personalised.")
				.setPositiveButton("Consent", null).setOnDismissListener(d -> {
					obtained = true;
					status = 3;
					listener.onDismissed(null);
				}).show();
	}
}
