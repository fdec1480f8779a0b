/*
 * Level-select screen whose next activity is MyPreferenceActivity.
 */
package dalvitia.ui;

import app.game.LevelSelectScreen;

import net.sunflat.android.dalvitia.MyPreferenceActivity;

public final class SettingsScreen extends LevelSelectScreen {

	@Override
	public Class getNextActivity() {
		return MyPreferenceActivity.class;
	}
}
