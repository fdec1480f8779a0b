package app.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.consent.ConsentError;
import app.consent.ConsentForm;
import app.consent.ConsentKt;
import app.consent.ConsentManager;
import app.consent.ConsentParams;
import app.consent.ConsentSettings;

/**
 * Stand-in for the consent platform (not rebuilt here): one per process. Like the platform, it
 * decides from where the device is: the request's debug geography when its ConsentParams apply
 * (isFormRequired(); 1 = EEA), otherwise the device's region, the default locale's country, being
 * in the EEA or the UK. There consent is required (status 2) and a form is available, and showing
 * the form records consent obtained (3); elsewhere it is not required (1). reset() forgets it all.
 */
public class ServiceLocator implements ConsentManager, ConsentForm {
	public static final List<String> EEA_AND_UK = Arrays.asList("AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE",
			"ES", "FI", "FR", "GB", "GR", "HR", "HU", "IE", "IS", "IT", "LI", "LT", "LU", "LV", "MT", "NL", "NO", "PL",
			"PT", "RO", "SE", "SI", "SK");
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
	public void requestConsentInfoUpdate(Activity activity, ConsentSettings settings, ConsentDismissListener successListener, ConsentUpdateListener failureListener) {
		ConsentParams params = settings.getParams();
		int geography = params != null && params.isFormRequired() ? params.getDebugGeography() : 0;
		required = geography == 0 ? EEA_AND_UK.contains(Locale.getDefault().getCountry()) : geography == 1;
		status = !required ? 1 : obtained ? 3 : 2;
		successListener.onDismissed();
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
