/*
 * Exercises the tools activity that the launcher's tools button opens: the about and score
 * dialogs, deleting local and chart scores, the join-score-chart choice and settings reset, the
 * advanced screen and its links, how typed advanced values are read, and accelerometer
 * calibration. Before each test two local scores are seeded, a fresh launcher is set up, and the
 * tools activity is built from the intent it started, so both use the launcher's app state.
 * Preferences are clicked through the shown PreferenceFragmentCompat, dialogs are answered through
 * the latest AlertDialog, and the main looper is idled after each step.
 */
package app.game;

import static android.content.Context.SENSOR_SERVICE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import app.services.ServiceLocator;
import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import net.sunflat.android.dalvitia.LauncherActivity;
import net.sunflat.android.dalvitia.MyPreferenceActivity;
import net.sunflat.android.dalvitia.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	MyPreferenceActivity a;
	SharedPreferences prefs;
	SharedPreferences scores;

	@After
	public void plainContexts() {
		// Clearing the property after each test keeps activity contexts from being turned on for
		// other test classes in the same JVM.
		System.clearProperty("robolectric.createActivityContexts");
	}

	@Before
	public void openTools() {
		// so that Activity.getDisplay() works, as it does on a device
		System.setProperty("robolectric.createActivityContexts", "true");
		LauncherActivity.appState = null;
		ServiceLocator.instance = null;
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		scores = RuntimeEnvironment.getApplication().getSharedPreferences("scores", 0);
		// Seeds two local scores, 300 and 100, which the score dialog lists as 1st and 2nd.
		scores.edit().putString("local_scores_2", "300:2,100:1").commit();
		LauncherActivity l = Robolectric.setupActivity(LauncherActivity.class);
		l.primaryFragment.findView(R.id.toolsButton).performClick();
		// The tools activity is built from the intent that the tools button actually started.
		a = Robolectric.buildActivity(MyPreferenceActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	PreferenceFragmentCompat shown() {
		return (PreferenceFragmentCompat) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
	}

	AlertDialog click(String key) {
		shown().findPreference(key).performClick();
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		idle();
	}

	@Test
	public void aboutAndScores() throws Exception {
		String about = shadowOf(click("menu_about")).getMessage().toString();
		assertTrue(about, about.startsWith("DalviTia Ver.1.3.0\n" + a.getString(R.string.app_copyright) + "\nA shooting game: drag"));

		assertEquals(Arrays.asList("1st: 300", "2nd: 100"), Arrays.asList(shadowOf(click("menu_local_high_scores")).getItems()));
		press(click("menu_delete_local_scores"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("", scores.getString("local_scores_2", null));
		assertEquals(0, shadowOf(click("menu_local_high_scores")).getItems().length);

		// The cookie manager is replaced by one that records the URI and throws, so the chart
		// delete stops there; the latch waits up to 10 s because the request is made
		// asynchronously.
		URI[] sent = new URI[1];
		CountDownLatch latch = new CountDownLatch(1);
		a.getGameApp().cookieManager = new CookieManager() {
			@Override
			public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) throws IOException {
				sent[0] = uri;
				latch.countDown();
				throw new IOException("offline");
			}
		};
		AlertDialog confirm = click("menu_delete_chart_scores");
		assertTrue(shadowOf(confirm).getMessage().toString().contains("from the score chart"));
		press(confirm, AlertDialog.BUTTON_POSITIVE);
		assertTrue(latch.await(10, TimeUnit.SECONDS));
		assertEquals("https://www2.gamestudio.example/api/score", sent[0].toString());
	}

	@Test
	public void scoreItemsWorkInToolsRestoredInAFreshProcess() {
		// Saving state from one instance and restoring it into a new one after nulling appState
		// acts like a process restart; the score items must still work against the app state built
		// again.
		Bundle saved = new Bundle();
		Robolectric.buildActivity(MyPreferenceActivity.class, a.getIntent()).setup().saveInstanceState(saved);
		LauncherActivity.appState = null;
		a = Robolectric.buildActivity(MyPreferenceActivity.class, a.getIntent()).setup(saved).get();
		idle();
		assertEquals(Arrays.asList("1st: 300", "2nd: 100"), Arrays.asList(shadowOf(click("menu_local_high_scores")).getItems()));
		press(click("menu_delete_local_scores"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("", scores.getString("local_scores_2", null));
		assertTrue(shadowOf(click("menu_delete_chart_scores")).getMessage().toString().contains("from the score chart"));
	}

	@Test
	public void joinScoreChartThenReset() {
		// Yes stores 1; once joined, the Yes button shows a check mark, and No then stores 2, also
		// in the default preferences.
		press(click("menu_join_score_chart"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, a.getGameApp().getJoinScoreChart());
		AlertDialog d = click("menu_join_score_chart");
		assertEquals("Yes \u2611", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		press(d, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, a.getGameApp().getJoinScoreChart());
		assertEquals("2", prefs.getString("join_score_chart", null));

		// Reset puts join back to 0 but keeps the local scores, then finishes the tools and starts
		// them again with the same intent, carrying the launcher class as backActivityClass.
		press(click("menu_reset_settings"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("0", prefs.getString("join_score_chart", null));
		assertEquals("300:2,100:1", scores.getString("local_scores_2", null));
		assertTrue(a.isFinishing());
		Intent again = shadowOf(a).getNextStartedActivity();
		assertTrue(again.filterEquals(a.getIntent()));
		assertEquals(LauncherActivity.class, again.getSerializableExtra("backActivityClass"));
	}

	@Test
	public void advancedLinksAndBack() {
		// Both Up and Back return from the advanced screen to GameFragment without finishing the
		// activity.
		click("menu_advanced");
		assertTrue(shown() instanceof AdvancedPreferencesFragment);
		a.onSupportNavigateUp();
		idle();
		assertTrue(shown() instanceof GameFragment);
		click("menu_advanced");
		a.onBackPressed();
		idle();
		assertTrue(shown() instanceof GameFragment);
		assertFalse(a.isFinishing());

		// Licenses opens the open-source licenses menu activity, while privacy policy and license
		// terms start view intents.
		click("menu_licenses");
		assertEquals("com.google.android.gms.oss.licenses.OssLicensesMenuActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		click("menu_privacy_policy");
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.app-maker.example/iphone/page/privacy", view.getDataString());
		click("menu_license_terms");
		assertEquals("https://www3.app-maker.example/score_chart/licenses.html", shadowOf(a).getNextStartedActivity().getDataString());

		// Back on the main tools screen finishes the activity and starts the launcher.
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertEquals(LauncherActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void advancedSettingsAreReadClamped() {
		click("menu_advanced");
		// Each value is read back by the launcher: sampling delay 7 as 3, wait -9 as -1,
		// orientation 5 as 2, scale index -3 as 1x and join 9 as 2, while lpf -2.5 and timer 0 are
		// kept.
		String[][] typed = {{"accelerometer_sampling_delay", "7"}, {"accelerometer_lpf", "-2.5"}, {"wait_after_render", "-9"},
				{"screen_orientation_mode", "5"}, {"timer_api", "0"}, {"contents_scale_index", "-3"}, {"join_score_chart", "9"}};
		for (String[] t : typed) {
			((EditTextPreference) shown().findPreference(t[0])).setText(t[1]);
		}
		((CheckBoxPreference) shown().findPreference("music_enable")).setChecked(false);
		((CheckBoxPreference) shown().findPreference("sound_on_ui_thread")).setChecked(true);
		// The first Back leaves the advanced screen and the second leaves the tools, and the
		// launcher they start loads the new settings.
		a.onBackPressed();
		a.onBackPressed();
		Robolectric.buildActivity(LauncherActivity.class, shadowOf(a).getNextStartedActivity()).setup();

		GameSettings g = LauncherActivity.appState;
		assertEquals(3, g.getAccelerometerSamplingDelay());
		assertEquals(-2.5f, g.getAccelerometerLpf(), 0);
		assertEquals(-1, g.getWaitAfterRender());
		assertEquals(2, g.screenOrientationMode);
		assertEquals(0, g.timerApi);
		assertEquals(GameSettings.CONTENTS_SCALE_IDX_1x, g.getContentsScaleIndex());
		assertEquals(2, g.getJoinScoreChart());
		// Music stays off as set, sound stays on, and sound on the UI thread is on.
		assertFalse(g.isMusicEnabled());
		assertTrue(g.isSoundEnabled());
		assertTrue(g.isSoundOnUiThread());
	}

	@Test
	public void calibrateSavesThePoseAndResetRestoresIt() {
		// A shadow accelerometer is registered so the calibration dialog has a sensor to listen
		// to.
		SensorManager sm = (SensorManager) a.getSystemService(SENSOR_SERVICE);
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(sensor);
		click("menu_advanced");
		AlertDialog d = click("menu_calibrate_accelerometer");
		assertTrue(shadowOf(d).getMessage().toString().startsWith("Current setting: +0.000\n"));

		// After one reading of (1.5, 2, 9) and three idle seconds, Yes saves its negation as the
		// neutral pose, and the next dialog shows the setting as -1.500.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {1.5f, 2f, 9f}).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals(-1.5f, Float.parseFloat(prefs.getString("accelerometer_neutral_x_P", null)), 1e-4);
		assertEquals(-2f, Float.parseFloat(prefs.getString("accelerometer_neutral_y_P", null)), 1e-4);
		assertEquals(-9f, Float.parseFloat(prefs.getString("accelerometer_neutral_z_P", null)), 1e-4);
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().startsWith("Current setting: -1.500\n"));

		// The neutral button restores (0, 0, -1), stored as strings, and getNeutralZ reads -1.
		press(d, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("0.0", prefs.getString("accelerometer_neutral_x_P", null));
		assertEquals("0.0", prefs.getString("accelerometer_neutral_y_P", null));
		assertEquals("-1.0", prefs.getString("accelerometer_neutral_z_P", null));
		assertEquals(-1f, a.getGameApp().getNeutralZ(), 0);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Current setting: +0.000\n"));
	}
}
