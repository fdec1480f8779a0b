package app.game;

import android.os.Bundle;

import androidx.preference.Preference;

import net.sunflat.android.dalvitia.R;

public class AdvancedPreferencesFragment extends androidx.preference.c_2 {

	public AdvancedPreferencesFragment() {
		super();
	}

	@Override
	public void U1(Bundle savedInstanceState, String rootKey) {
		c2(R.xml.my_preferences_advanced, rootKey);

		if (d("menu_calibrate_accelerometer")!=null) {
			// The handler casts r() to BaseGameActivity, so any other result throws
			// ClassCastException.
			d("menu_calibrate_accelerometer").q0(new Preference.d_2() {
				@Override
				public boolean a(Preference pref) {
					((BaseGameActivity)r()).showAccelerometerDialog();
					return true;
				}
			});
		}
	}
}
