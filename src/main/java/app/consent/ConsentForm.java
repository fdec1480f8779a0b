package app.consent;

import android.app.Activity;

/**
 * A loaded consent form; shown once, it reports its dismissal.
 */
public interface ConsentForm {
	void show(Activity activity, OnDismissedListener listener);

	interface OnDismissedListener {
		/** error is null when the form closed normally. */
		void onDismissed(ConsentError error);
	}
}
