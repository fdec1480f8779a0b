/*
 * Checks how GameSettings loads and upgrades its preferences: values stored by older versions are
 * replaced on launch, the content scale follows the screen configuration and the draw API, and a
 * platform-2 subclass reports a tilted neutral pose. Each test clears the shared app state and
 * service locator so setupActivity builds the settings afresh from the default shared preferences.
 */
package app.game;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;
import app.services.ServiceLocator;
import engine.Engine;
import framework.ResourceProvider;
import net.sunflat.android.dalvitia.LauncherActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GameSettingsTest {
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Before
	public void fresh() {
		LauncherActivity.appState = null;
		ServiceLocator.instance = null;
	}

	static GameSettings launch() {
		Robolectric.setupActivity(LauncherActivity.class);
		return LauncherActivity.appState;
	}

	@Test
	public void upgradeDropsWhatOlderVersionsStored() {
		// Launching over these values keeps sound off and zoom type 0 but replaces the timer,
		// sound API, wait, sampling delay, filter and scale values; the base version reads 3 while
		// the stored string is rewritten to 22.
		prefs.edit().putString("app_base_version", "3").putString("app_version", "13").putString("os_version", "35")
				.putBoolean("sound_effect_enable", false).putString("screen_zoom_type", "0")
				.putString("timer_api", "0").putString("sound_api", "1").putString("wait_after_render", "7")
				.putString("accelerometer_sampling_delay", "3").putString("accelerometer_lpf", "-3")
				.putString("draw_api", "0").putString("contents_scale_index", "3").commit();
		GameSettings g = launch();
		assertEquals(3, g.getAppBaseVersion());
		assertFalse(g.isSoundEnabled());
		assertEquals(0, g.getZoomType());
		assertEquals(1, g.timerApi);
		assertEquals(0, g.getSoundApi());
		assertEquals(2, g.getWaitAfterRender());
		assertEquals(1, g.getAccelerometerSamplingDelay());
		assertEquals(-10f, g.getAccelerometerLpf(), 0);
		assertEquals(GameSettings.DRAW_API_GL_SURFACE_VIEW, g.getDrawApi());
		assertEquals(GameSettings.CONTENTS_SCALE_IDX_1x, g.getContentsScaleIndex());
		assertEquals("22", prefs.getString("app_base_version", null));
		assertEquals("1", prefs.getString("timer_api", null));

		// Once the upgrade has run, a stored timer_api of 0 survives loadSettings, so the
		// replacement is not applied again.
		prefs.edit().putString("timer_api", "0").commit();
		g.loadSettings();
		assertEquals(0, g.timerApi);
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void wvgaScreenGets2x() {
		assertEquals(GameSettings.CONTENTS_SCALE_IDX_2x, launch().getContentsScaleIndex());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void hdScreenGets3xButOnlyWithGl() {
		GameSettings g = launch();
		assertEquals(GameSettings.CONTENTS_SCALE_IDX_3x, g.getContentsScaleIndex());
		prefs.edit().putString("draw_api", "0").commit();
		g.loadSettings();
		assertEquals(GameSettings.CONTENTS_SCALE_IDX_1x, g.getContentsScaleIndex());
	}

	@Test
	public void platform2NeutralIsTilted30Degrees() {
		// Only getPlatform matters here; the other overrides just fill in the abstract methods.
		GameSettings g = new GameSettings(null) {
			public int getPlatform() { return 2; }
			public int getGameVersion() { return 0; }
			public String getSubtitle() { return null; }
			public int getGameId() { return 0; }
			public int getLevelCount() { return 0; }
			public ResourceProvider getResourceProvider() { return null; }
			public String getCounterKey() { return null; }
			public boolean isLandscapeMode() { return false; }
			public int getPreferredDrawApi() { return 0; }
			public Engine getEngine() { return null; }
			public String getAppName() { return null; }
			public int getScreenMode() { return 0; }
		};
		// The expected neutral is (0, -sin 30°, -cos 30°), about (0, -0.5, -0.866).
		assertArrayEquals(new float[] {0f, -0.5f, -0.866f}, g.getAccelerometerNeutral(), 1e-3f);
	}
}
