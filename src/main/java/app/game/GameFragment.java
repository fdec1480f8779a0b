/*
 * Builds the tools menu from a preference resource and sends each click to the hosting activity.
 * The click listener set on each top-level item reads the item's key, and the key picks which
 * method of the activity runs.
 */
package app.game;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import net.sunflat.android.dalvitia.R;

/**
 * The tools menu: each item runs one action of the activity.
 */
public class GameFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(R.xml.my_preferences, rootKey);
		// Only the preference screen's direct children get this fragment as their click listener.
		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
			getPreferenceScreen().getPreference(i).setOnPreferenceClickListener(this);
		}
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {
		// The host must be a BaseGameActivity, or the cast throws ClassCastException.
		BaseGameActivity a = (BaseGameActivity) getActivity();
		switch (pref.getKey()) {
		case "menu_about":
			a.showAboutDialog();
			break;
		case "menu_local_high_scores":
			a.showLocalHighScores();
			break;
		case "menu_delete_local_scores":
			a.confirmDeleteLocalScores();
			break;
		case "menu_delete_chart_scores":
			a.confirmDeleteAllScores();
			break;
		case "menu_reset_settings":
			a.confirmResetSettings();
			break;
		case "menu_join_score_chart":
			a.showJoinScoreChartDialog();
			break;
		case "menu_advanced":
			a.showAdvancedPreferences();
			break;
		case "menu_licenses":
			a.openLicenses();
			break;
		case "menu_privacy_policy":
			a.openPrivacyPolicy();
			break;
		case "menu_license_terms":
			a.openLicenseTerms();
			break;
		}
		// Returns true for every key, including keys with no case, so each click counts as
		// handled.
		return true;
	}
}
