/*
 * Preferences screen inflated from the advanced preferences XML. When that XML defines the
 * calibrate-accelerometer entry, clicking it opens the host activity's accelerometer dialog, which
 * does nothing if the activity created no calibrator.
 */
package app.game;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import net.sunflat.android.dalvitia.R;

public class AdvancedPreferencesFragment extends PreferenceFragmentCompat {

	public AdvancedPreferencesFragment() {
		super();
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(R.xml.my_preferences_advanced, rootKey);

		if (findPreference("menu_calibrate_accelerometer")!=null) {
			// The handler casts getActivity() to BaseGameActivity, so any other result throws
			// ClassCastException.
			findPreference("menu_calibrate_accelerometer").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference pref) {
					((BaseGameActivity)getActivity()).showAccelerometerDialog();
					// Returning true marks the click as handled.
					return true;
				}
			});
		}
	}
}
