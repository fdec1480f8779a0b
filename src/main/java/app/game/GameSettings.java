/*
 * Holds the game's runtime settings as public fields read from a SettingsStore, along with the
 * per-install secret and MD5 keys, a cookie manager, screen scale and orientation choices, and
 * helpers for the browser and level downloads. setDefaultSettings supplies defaults,
 * checkSettingsVersion removes stored values left by older app, OS or draw-API versions, and
 * loadSettings reads every value into the fields. loadSettings then loads or creates the secret
 * key, derives the MD5 key from it, seeds LifeCounter and works out the orientation preference.
 * Removals only take effect on the next load, so loadSettings has to run after
 * checkSettingsVersion. Subclasses supply the game-specific facts, including platform, preferred
 * draw API, landscape mode, engine and counter key.
 */
package app.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import app.consent.ConsentKt;
import app.display.DisplayHelper;
import app.level.Level;
import engine.Engine;
import engine.LifeCounter;
import framework.ResourceProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public abstract class GameSettings {
	public static final String TAG = "d";
	public static String BASE_URL="https://www2.gamestudio.example/api/";

	// commons
	public Context context;
	public boolean running=false;
	public SettingsStore prefs = new SettingsStore(this);
	public int appBaseVersion=0;
	public int appVersion=0;
	public int osVersion = 0;
	public byte[] secretKey=null;
	public byte[] md5Key=null;

	/**
	 * Created lazily with the default in-memory cookie store and an accept-all policy. The method
	 * is synchronized so that concurrent first calls share a single instance.
	 */
	public synchronized CookieManager getCookieManager() {
		if (cookieManager == null) {
			cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		}
		return cookieManager;
	}

	/**
	 * screenLandscape stays null, meaning no hardware preference, unless the screen is small and
	 * the package manager reports exactly one of the portrait and landscape features. isLandscape
	 * consults this value only in orientation mode NORMAL.
	 */
	public static void initScreenOrientation(GameSettings settings) {
		Context context = settings.getContext();
		settings.screenLandscape = null;
		if (settings.isSmallScreenMode()) {
			PackageManager pm = context.getPackageManager();
			boolean portrait = pm.hasSystemFeature(PackageManager.FEATURE_SCREEN_PORTRAIT);
			boolean landscape = pm.hasSystemFeature(PackageManager.FEATURE_SCREEN_LANDSCAPE);
            settings.logDebug(TAG,
                    "android.hardware.screen: " + portrait + "," + landscape);
            if (landscape && !portrait) {
				settings.screenLandscape = true;
			} else if (portrait && !landscape) {
				settings.screenLandscape = false;
			}
		}
	}

	/**
	 * Returns true for the SMALL and NORMAL size classes and false for every other value,
	 * including LARGE, XLARGE and UNDEFINED.
	 */
	public static boolean isSmallScreen(GameSettings settings) {
		Context context = settings.getContext();
		boolean smallScreen;
		int sizeType = Configuration.SCREENLAYOUT_SIZE_MASK & context.getResources().getConfiguration().screenLayout;
        settings.logDebug(TAG, "SCREENLAYOUT_SIZE: " + sizeType);
        switch (sizeType) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				smallScreen=true;
				break;
			default:
				smallScreen=false;
				break;
		}
		return smallScreen;
	}
	/**
	 * Casts context to Activity, so context must be an Activity when this is called; setActivity
	 * is the way to set it.
	 */
	public final Rect getScreenRect() {
		return DisplayHelper.getInstance().forActivity((Activity)context).getRect();
	}
	/**
	 * Hashes a fixed prefix plus the hex secret, so it depends on loadOrCreateKey having run
	 * first. If MD5 is unavailable, md5Key keeps its previous value.
	 */
	public final void computeMd5Key() {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");		
			md5.update(("gamestudio-"+getSecretHex()).getBytes(StandardCharsets.UTF_8));
			md5Key = md5.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	public double getAccelerometerAngle() {
		// Only platform 2 gets a nonzero tilt angle; getAccelerometerNeutral turns the angle into
		// a resting gravity vector.
		if (getPlatform()==2) {
			return 0.5237733085234983;
		} else {
			return 0.0;
		}
	}
	public float[] getAccelerometerNeutral() {
		double angle=getAccelerometerAngle();
		float[] neutral;
		// A device tilted by angle about its X axis sees gravity as (0, -sin, -cos). With angle 0
		// this reduces to the flat (0, 0, -1) used in the else branch.
		if (angle!=0) {
			neutral = new float[]{0,(float)-Math.sin(angle),(float)-Math.cos(angle)};
		} else {
			neutral = new float[]{0,0,-1};
		}
		return neutral;
	}
	public void setCurrentLevelId(int current_level_id) {
		// Writes only on a real change. Clearing currentLevel makes getCurrentLevel look up the
		// new id lazily on its next call.
		if (currentLevelId!=current_level_id) {
			currentLevelId=current_level_id;
			currentLevel=null;
			// save to setting
	        getPrefs().saveString(PREF_CURRENT_LEVEL_ID, Integer.toString(currentLevelId));
		}
	}
	public final int calcContentsScale() {
		int index;
		// Any draw API other than GL surface view always gets the 1x index.
		if (drawApi==DRAW_API_GL_SURFACE_VIEW) {
			try {
				int fixedIndex = getFixedScale();
				Rect r = getScreenRect();
				// The scale is the smaller of long side/480 and short side/320, so content must
				// fit both ways. For 1920x1080 that is min(4.0, 3.375) = 3.375, which gives IDX_3x
				// because getFixedScale returns 3. For 800x480 it is min(1.67, 1.5) = 1.5, which
				// gives IDX_2x.
				float scale = Math.max(r.width(),r.height())/480.0f;
				float scale2 = Math.min(r.width(),r.height())/320.0f;
				scale = Math.min(scale, scale2);
                if (fixedIndex >= CONTENTS_SCALE_IDX_3x && scale >= 1.9f) {
					index=CONTENTS_SCALE_IDX_3x;
                } else if (fixedIndex >= CONTENTS_SCALE_IDX_2x && scale >= 1.4f) {
					index=CONTENTS_SCALE_IDX_2x;
				} else {
					index=CONTENTS_SCALE_IDX_1x;
				}
			} catch (Exception e) {
				e.printStackTrace();
				index=CONTENTS_SCALE_IDX_1x;
			}
		} else {
			index=CONTENTS_SCALE_IDX_1x;
		}
		return index;
	}
	// Level
	public int currentLevelId;
	/**
	 * Cache for currentLevelId; null means it has to be looked up again.
	 */
	public Level currentLevel=null;
	// Screen
	public int screenZoomType=0;
	public int contentsScaleIndex = 0;
	public boolean soundEffectEnable;
	public boolean musicEnable;
	public int screenOrientationMode;
	/**
	 * Null means no single hardware orientation was detected. initScreenOrientation resets it on
	 * each loadSettings.
	 */
	public Boolean screenLandscape = null;
	public boolean soundOnUiThread = false;
	// Accelerometer
	public int accelerometerSamplingDelay;
	public float accelerometerLpf;
	public float accelerometerNeutralX;
	public float accelerometerNeutralY;
	public float accelerometerNeutralZ;
	// performance settings
	public int soundApi, timerApi;
	public int waitAfterRender = 0;
	public long elapsedTime=0;
	// cookie
	public CookieManager cookieManager;
	public int drawApi = DRAW_API_GL_SURFACE_VIEW;
	public boolean useBitmapCacheForTexture = true;
	/**
	 * Raw map whose values are cast to BitmapCache.Entry in disposeBitmapCache, so every value
	 * placed in it must be of that type.
	 */
	public Map bitmapCache = new HashMap();
	public boolean surfaceViewFixedSizeGl = false;

	// Settings
	private static final String PREF_ACCELEROMETER_SAMPLING_DELAY = "accelerometer_sampling_delay";
	private static final String PREF_ACCELEROMETER_LPF = "accelerometer_lpf";
	private static final String PREF_WAIT_AFTER_RENDER = "wait_after_render";
	private static final String PREF_SCREEN_ZOOM_TYPE = "screen_zoom_type";
	private static final String PREF_SOUND_EFFECT = "sound_effect_enable";
	private static final String PREF_MUSIC = "music_enable";
	private static final String PREF_CURRENT_LEVEL_ID = "current_level_id";
	private static final String PREF_APP_BASE_VERSION = "app_base_version";
	private static final String PREF_APP_VERSION = "app_version";
	private static final String PREF_SOUND_API = "sound_api";
	private static final String PREF_TIMER_API = "timer_api";
	private static final String PREF_SCREEN_ORIENTATION = "screen_orientation_mode";
	private static final String PREF_SOUND_ON_UI_THREAD = "sound_on_ui_thread";
	private static final String PREF_OS_VERSION = "os_version";
	private static final String PREF_JOIN_SCORE_CHART = "join_score_chart";
	public int joinScoreChart;
	public int loadedPreferDrawApi;
	private static final String PREF_LOADED_PREFER_DRAW_API = "loaded_prefer_draw_api";
	private static final String PREF_DRAW_API = "draw_api";
	private static final String PREF_CONTENTS_SCALE_INDEX = "contents_scale_index";
	private static final String PREF_USE_BITMAP_CACHE_FOR_TEXTURE = "use_bitmap_cache_for_texture";
	private static final String PREF_SURFACE_VIEW_FIXED_SIZE_GL = "surface_view_fized_size_gl";
	// constant
	public static final int SCREEN_ORIENTATION_NORMAL = 0;
	public static final int SCREEN_ORIENTATION_PORTRAIT = 1;
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 2;
	public static final int DRAW_API_NORMAL = 0;
	public static final int DRAW_API_GL_SURFACE_VIEW = 1;
	public static final int CONTENTS_SCALE_IDX_1x = 1;
	public static final int CONTENTS_SCALE_IDX_2x = 2;
	public static final int CONTENTS_SCALE_IDX_3x = 3;

	public GameSettings(Context context) {
		this.context=context;
		// default
		screenZoomType=0;
		osVersion=0;
		appBaseVersion=0;
	}

	public abstract int getGameVersion();
	public abstract String getSubtitle();

	public String getApiUrl() {
		return isDebugEnabled() ? BASE_URL : "https://www2.gamestudio.example/api/";
	}
	public void setOrientation(Activity act) {
		if (isLandscape()) {
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	public Context getContext() {
		return context;
	}
	/**
	 * Draw API and wait-after-render defaults are chosen together. GL is used only when it is both
	 * preferred and supported by DeviceCheck, and it waits 5 (or 2 on platform 0); normal drawing
	 * waits 10 (or 2 on platform 0). The neutral X default goes under the orientation-dependent
	 * key of the moment.
	 */
	public void setDefaultSettings() {
		SettingsStore prefs = getPrefs();
		prefs.setDefaultBoolean(PREF_SOUND_EFFECT, true);
		prefs.setDefaultBoolean(PREF_MUSIC, true);
		prefs.setDefaultString(getNeutralXKey(), "0");
		prefs.setDefaultString(PREF_CURRENT_LEVEL_ID, Integer.toString(0));			
		prefs.setDefaultString(PREF_SCREEN_ZOOM_TYPE, Integer.toString(1));			
		prefs.setDefaultString(PREF_SOUND_API, Integer.toString(0));
		prefs.setDefaultString(PREF_TIMER_API, Integer.toString(1));
		prefs.setDefaultString(PREF_ACCELEROMETER_SAMPLING_DELAY, Integer.toString(1));
		prefs.setDefaultString(PREF_ACCELEROMETER_LPF, "-10");
		prefs.setDefaultString(PREF_SCREEN_ORIENTATION, "0");
		prefs.setDefaultBoolean(PREF_SOUND_ON_UI_THREAD, false);
		prefs.setDefaultString(PREF_JOIN_SCORE_CHART, Integer.toString(0));
		if (getPreferredDrawApi()==DRAW_API_GL_SURFACE_VIEW && DeviceCheck.isSupported()) {
			prefs.setDefaultString(PREF_DRAW_API, Integer.toString(DRAW_API_GL_SURFACE_VIEW));
			prefs.setDefaultString(PREF_WAIT_AFTER_RENDER, Integer.toString(getPlatform() != 0 ? 5 : 2));
		} else {
			prefs.setDefaultString(PREF_DRAW_API, Integer.toString(DRAW_API_NORMAL));
			prefs.setDefaultString(PREF_WAIT_AFTER_RENDER, Integer.toString(getPlatform() != 0 ? 10 : 2));
		}
		prefs.setDefaultString(PREF_CONTENTS_SCALE_INDEX, Integer.toString(0));
		prefs.setDefaultBoolean(PREF_USE_BITMAP_CACHE_FOR_TEXTURE, true);
		prefs.setDefaultBoolean(PREF_SURFACE_VIEW_FIXED_SIZE_GL, false);
	}
	public final SettingsStore getPrefs() {
		return prefs;
	}
	public void setRunning(boolean running) {
		this.running=running;
	}
	public boolean isRunning() {
		return running;
	}
	public final boolean isDebugEnabled() {
		return false;
	}
	public void disposeBitmapCache() {
        logDebug(TAG, "disposeBitmapCacheForGLTexture");
		// Recycles every cached bitmap before clearing the map, so nothing that still holds one of
		// those bitmaps may draw it afterwards.
		for (Object obj: bitmapCache.values()) {
            BitmapCache.Entry entry = (BitmapCache.Entry)obj;
			entry.bitmap.recycle();
		}
        bitmapCache.clear();
    }
	public void loadSettings() {
		SettingsStore prefs = getPrefs();
		prefs.reload();
		soundEffectEnable=prefs.getBoolean(PREF_SOUND_EFFECT, true);
		musicEnable=prefs.getBoolean(PREF_MUSIC, true);
		accelerometerSamplingDelay=MiscUtils.clampInt(prefs.getInt(PREF_ACCELEROMETER_SAMPLING_DELAY, 0),0,3);
		accelerometerLpf=(float)prefs.getDouble(PREF_ACCELEROMETER_LPF, -1000);
		// Fallback neutral values come from the platform tilt, and the keys depend on
		// isLandscapeMode, so portrait and landscape calibrations are stored and read separately.
		float neutral[] = getAccelerometerNeutral();
		accelerometerNeutralX=(float)prefs.getDouble(getNeutralXKey(), neutral[0]);
		accelerometerNeutralY=(float)prefs.getDouble(getNeutralYKey(), neutral[1]);
		accelerometerNeutralZ=(float)prefs.getDouble(getNeutralZKey(), neutral[2]);
		waitAfterRender=MiscUtils.clampInt(prefs.getInt(PREF_WAIT_AFTER_RENDER, 0),-1,1000);
		currentLevelId=prefs.getInt(PREF_CURRENT_LEVEL_ID, 0);

		screenZoomType=MiscUtils.clampInt(prefs.getInt(PREF_SCREEN_ZOOM_TYPE, 0), 0, 1);
		soundApi=MiscUtils.clampInt(prefs.getInt(PREF_SOUND_API, 0), 0, 1);
		timerApi=MiscUtils.clampInt(prefs.getInt(PREF_TIMER_API, 0), 0, 1);
		screenOrientationMode=MiscUtils.clampInt(prefs.getInt(PREF_SCREEN_ORIENTATION, 0), SCREEN_ORIENTATION_NORMAL, SCREEN_ORIENTATION_LANDSCAPE);
		soundOnUiThread = prefs.getBoolean(PREF_SOUND_ON_UI_THREAD, false);
		// A stored draw API is kept between DRAW_API_NORMAL and DRAW_API_GL_SURFACE_VIEW, the only
		// two modes that calcContentsScale and getTimerMode distinguish.
		drawApi=MiscUtils.clampInt(prefs.getInt(PREF_DRAW_API, DRAW_API_NORMAL), DRAW_API_NORMAL, DRAW_API_GL_SURFACE_VIEW);
		useBitmapCacheForTexture = prefs.getBoolean(PREF_USE_BITMAP_CACHE_FOR_TEXTURE, true);
		surfaceViewFixedSizeGl = prefs.getBoolean(PREF_SURFACE_VIEW_FIXED_SIZE_GL, false);
		joinScoreChart = MiscUtils.clampInt(prefs.getInt(PREF_JOIN_SCORE_CHART, 0), 0, 2);
		contentsScaleIndex=MiscUtils.clampInt(prefs.getInt(PREF_CONTENTS_SCALE_INDEX, 0), 0, 3);
		// 0 means not set yet: pick a scale from the screen size
		if (contentsScaleIndex==0) {
			contentsScaleIndex = calcContentsScale();
		}
        logDebug(TAG, "csIndex:" + contentsScaleIndex);
        // check secret key
		loadOrCreateKey();
		// generate md5 key
		computeMd5Key();
		// Seeds LifeCounter with the CRC32 of the counter key cast to int, so the same key gives
		// the same seed on every launch. A checksum above 2^31 wraps to a negative seed.
		LifeCounter.init((int) MiscUtils.crc32OfString(getCounterKey()));
		// Runs last and recomputes screenLandscape from the current context on every load.
		initScreenOrientation(this);
	}
	public void clearOldSettings() {
		SettingsStore prefs = getPrefs();
		prefs.remove(PREF_SOUND_API);
		prefs.remove(PREF_TIMER_API);
		prefs.remove(PREF_WAIT_AFTER_RENDER);
		prefs.remove(PREF_ACCELEROMETER_SAMPLING_DELAY);
		prefs.remove(PREF_ACCELEROMETER_LPF);
	}

	/**
	 * Stores the current base version (22), app version (14) and SDK level, but the checks below
	 * compare against the values read before those writes. Each removal therefore fires once for
	 * an install upgraded from an older version. A stored base version of 3 skips the <2 and <3
	 * steps but runs clearOldSettings and the <5, <6 and <13 steps. A missing entry reads as 0, so
	 * every step runs.
	 */
	public void checkSettingsVersion() {
		SettingsStore prefs = getPrefs();
		appBaseVersion = prefs.getInt(PREF_APP_BASE_VERSION, 0);
        if (appBaseVersion != 22) {
			prefs.putString(PREF_APP_BASE_VERSION, Integer.toString(22));
		}
		appVersion = prefs.getInt(PREF_APP_VERSION, 0);
		if (appVersion!=14) {
			prefs.putString(PREF_APP_VERSION, Integer.toString(14));
		}
		osVersion = prefs.getInt(PREF_OS_VERSION, 0);
    	if (osVersion!=android.os.Build.VERSION.SDK_INT) {
			prefs.putString(PREF_OS_VERSION, Integer.toString(android.os.Build.VERSION.SDK_INT));			
		}
		if (getAppBaseVersion()<2) {
			prefs.remove(PREF_SOUND_EFFECT);
		}
		if (getAppBaseVersion()<3) {
			prefs.remove(PREF_SCREEN_ZOOM_TYPE);
		}
		if (getAppBaseVersion()<4) {
			clearOldSettings();
		}
		// very old OS versions: reset sound settings
		if (osVersion<=3) {
			prefs.remove(PREF_SOUND_EFFECT);
			prefs.remove(PREF_SOUND_API);
			prefs.remove(PREF_MUSIC);
		}
		if (getAppBaseVersion() < 5) {
			int val = prefs.getInt(GameSettings.PREF_WAIT_AFTER_RENDER, 0);
			if (val == 2 && getPlatform() == 0) {
				prefs.remove(GameSettings.PREF_WAIT_AFTER_RENDER);
			}
		}
		if (getAppBaseVersion() < 6) {
			prefs.remove(PREF_TIMER_API);
		}
		if (getAppBaseVersion() < 13) {
			int val = getPreferredDrawApi();
			if (val==DRAW_API_NORMAL) {
				prefs.remove(GameSettings.PREF_WAIT_AFTER_RENDER);
			}
		}
		// When the subclass's preferred draw API differs from the one recorded, the draw API,
		// contents scale and wait settings are removed together, so all three fall back on the
		// next load. The new preference is recorded, which makes this run once per change.
		loadedPreferDrawApi = prefs.getInt(PREF_LOADED_PREFER_DRAW_API, 0);
		if (loadedPreferDrawApi != getPreferredDrawApi()) {
			prefs.putString(PREF_LOADED_PREFER_DRAW_API, Integer.toString(getPreferredDrawApi()));
			prefs.remove(PREF_DRAW_API);
			prefs.remove(PREF_CONTENTS_SCALE_INDEX);
			prefs.remove(GameSettings.PREF_WAIT_AFTER_RENDER);
		}			
	}
    public Integer getPendingVersion() {
		// Returns null here, so checkAppVersion starts no downloads unless a subclass returns a
		// version.
		return null;
	}
    public void checkAppVersion() {
		Integer pendingVersion = getPendingVersion();
		// equals autoboxes the int appVersion, so the comparison is by value.
		if (pendingVersion !=null && pendingVersion.equals(appVersion)) {
			downloadLevels();
		}
	}
    /**
     * Each downloader gets a fixed key for the readiness check. Only ready ones are switched to
     * the counter key and started, and unready levels are skipped without notice.
     */
    public final void downloadLevels() {
		for (Level level:getEngine().getLevelPack().getAll()) {
			LevelDownloader levelDownloader = new LevelDownloader(this, level.getName());
			levelDownloader.setKey("<level-default-key>");
			if (levelDownloader.isReady()) {
				levelDownloader.setKey(getCounterKey());
	    		levelDownloader.download();
    		}
		}
    }

	public Level getCurrentLevel() {
		// If getById finds nothing, the null is not cached and the lookup is repeated on the next
		// call.
		if (currentLevel==null) {
			currentLevel = getEngine().getLevelPack().getById(currentLevelId);
		}
		return currentLevel;
	}

	public void releaseResources() {
		// Resets the consent state and clears the preference store. Fields that are already loaded
		// keep their values until loadSettings runs again.
		ConsentKt.getConsentManager(getContext()).reset();
		prefs.clear();
	}
	public void dispose() {
        disposeBitmapCache();
	}
	// getters and setters
	public String getNeutralXKey() {
		// The L/P suffix follows isLandscapeMode, not the user's orientation choice checked in
		// isLandscape.
		return "accelerometer_neutral_x_" + (isLandscapeMode()?"L":"P");
	}
	public String getNeutralYKey() {
		return "accelerometer_neutral_y_" + (isLandscapeMode()?"L":"P");
	}
	public String getNeutralZKey() {
		return "accelerometer_neutral_z_" + (isLandscapeMode()?"L":"P");
	}
	public float getNeutralX() {
		return accelerometerNeutralX;
	}
	public float getNeutralY() {
		return accelerometerNeutralY;
	}
	public float getNeutralZ() {
		return accelerometerNeutralZ;
	}
	public float getAccelerometerLpf() {
		return accelerometerLpf;
	}

	public int getAccelerometerSamplingDelay() {
		return accelerometerSamplingDelay;
	}
	public int getWaitAfterRender() {
		return waitAfterRender;
	}
	public int getZoomType() {
		return screenZoomType;
	}
	
	public int getSoundApi() {
		return soundApi;
	}
	public int getCurrentLevelId() {
		return currentLevelId;
	}
	public boolean isSoundEnabled() {
		return soundEffectEnable;
	}
	public boolean isMusicEnabled() {
		return musicEnable;
	}
	public boolean isLandscape() {
		// An explicit portrait or landscape mode wins. Otherwise the hardware preference from
		// initScreenOrientation is used, and failing that the subclass's isLandscapeMode.
		int ori = screenOrientationMode;
		boolean flag;
		switch (ori) {
			case SCREEN_ORIENTATION_PORTRAIT:
				flag=false;
				break;
			case SCREEN_ORIENTATION_LANDSCAPE:
				flag=true;
				break;
			default:
			{
				if (screenLandscape!=null) {
					flag = screenLandscape.booleanValue();
				} else {
					flag = isLandscapeMode();
				}
				break;
			}
		}
		return flag;
	}

	public void openUrlInBrowser(String url) {
        logDebug(TAG, "url: " + url);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Failures such as no app handling ACTION_VIEW are logged as warnings instead of reaching
		// the caller.
		try {
			context.startActivity(i);
		} catch (Exception e) {
            Log.w(TAG, "Exception: " + e.toString());
		}
	}
	/**
	 * Only page 1, the app's help, gets the app path; for "My Game" that is baseUrl +
	 * "app/mygame/". Unlike openUrlInBrowser, exceptions from startActivity propagate here.
	 */
	public void openWebPageUrl(int page, int opts) {
		final String baseUrl = getBaseUrl();
		String url;
		if (page != 1) {
			url = baseUrl;
		} else {
			url = baseUrl + "app/" + getPackageKey() + "/";
		}
        logDebug(TAG, "url: " + url);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(i);
	}
	public void openWebPage(int page) {
		openWebPageUrl(page, 0);
	}	

	public int getAppBaseVersion() {
		return appBaseVersion;
	}

	public int getAppVersion() {
		return appVersion;
	}
	public String getMd5Hex() {
		return MiscUtils.toHex(md5Key);
	}
	
	public String getSecretHex() {
		return MiscUtils.toHex(secretKey);
	}

	public abstract int getPlatform();

	public boolean isSoundOnUiThread() {
		return soundOnUiThread;
	}	

	public abstract int getGameId();

	public boolean isSmallScreenMode() {
		return isSmallScreen(this);
	}	
	public void setElapsedTime(long val) {
		elapsedTime=val;
	}
	public long getElapsedTime() {
		return elapsedTime;
	}
	public int getDrawApi() {
		return drawApi;
	}
	public final void loadOrCreateKey() {
		// Reuses the stored key only when the file holds exactly 32 bytes; a missing, wrong-sized
		// or unreadable file gets a fresh SecureRandom key. Only a new key is written, to private
		// storage, and if that write fails secretKey is set back to null.
		secretKey=null;
		try {
			File f = context.getFileStreamPath("arutk");
			if (f.exists()) {
				byte[] val = MiscUtils.readAll(context.openFileInput("arutk"));
				if (val.length==32) {
					secretKey=val;
					return;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (secretKey == null) {
            secretKey = new byte[32];
            SecureRandom random = new SecureRandom();
            random.nextBytes(secretKey);
		}
		try (FileOutputStream fos = context.openFileOutput("arutk", Context.MODE_PRIVATE)) {
			fos.write(secretKey);
		} catch (Exception e) {
			e.printStackTrace();
            secretKey = null;
        }
	}
	public boolean isBitmapCacheEnabled() {
		return useBitmapCacheForTexture;
	}
	public Map getBitmapCache() {
		return bitmapCache;
	}
	public void setJoinScoreChart(int val) {
		joinScoreChart = val;
		getPrefs().saveString(PREF_JOIN_SCORE_CHART, Integer.toString(val));		
	}
	public int getJoinScoreChart() {
		return joinScoreChart;
	}

	public abstract int getLevelCount();
	public boolean hasLevels() {
		return getLevelCount()>0;
	}
	public int getResourceId(int index) {
		return getResourceProvider().getResourceId(index);
	}
	public abstract ResourceProvider getResourceProvider();
	public abstract String getCounterKey();

	public int getContentsScaleIndex() {
		return contentsScaleIndex;
	}
	public static float getScaleForIndex(int idx) {
		// Index 2 maps to 1.5x and index 3 to 2x; 0, 1 and any other value give 1x.
		switch (idx) {
			case CONTENTS_SCALE_IDX_2x:
				return 1.5f;
			case CONTENTS_SCALE_IDX_3x:
                return 2;
		}
        return 1;
	}

	public float getContentsScale() {
		return getScaleForIndex(getContentsScaleIndex());
	}

	/**
	 * Caps calcContentsScale, which may pick IDX_3x because this returns 3.
	 */
	public final int getFixedScale() {
		return 3;
	}

	/**
	 * Non-GL drawing always counts as fixed size, while GL follows the stored flag.
	 * GameSurfaceView forwards layout changes only when this is true.
	 */
	public boolean isSurfaceFixedSize() {
		return getDrawApi() == DRAW_API_GL_SURFACE_VIEW ? surfaceViewFixedSizeGl : true;
	}
	public Display getDisplay() {
		// Context.getDisplay is used from API 30 (R); earlier versions take the WindowManager's
		// default display.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
			return context.getDisplay();
		} else {
			return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		}
	}

	public abstract boolean isLandscapeMode();
	public abstract int getPreferredDrawApi();
	public abstract Engine getEngine();
	public abstract String getAppName();
	public String getPackageKey() {
		return getAppName().replace(" ", "").toLowerCase();
	}
	public int getMinCount() {
		return 10;
	}
	public String getVersionName() {
		return "1.3.0";
	}
	public abstract int getScreenMode();

    public String getBaseUrl() {
        return "http://www.gamestudio.example/android/";
    }

	public int getMaxFrames() {
		return 10;
	}

	public int getTimerMode() {
		// With GL surface drawing this returns -1 instead of the stored choice, so timerApi only
		// matters for normal drawing.
		if (this.getDrawApi()==DRAW_API_GL_SURFACE_VIEW) {
			return -1;
		} else {
			return timerApi;
		}
	}

    public void logDebug(String tag, String text) {
		// Messages go to Log.d only when isDebugEnabled returns true; the same flag selects the
		// URL in getApiUrl.
		if (isDebugEnabled()) {
            Log.d(tag, text);
		}
	}

	/**
	 * The sensor mode for tilt input and calibration: 0 turns the sensors off, 2 shows the
	 * calibration as pitch and roll.
	 */
	public int getAccelerometerMode() {
		return 1;
	}
	public void setActivity(Activity activity) {
		// Replaces the context used by later calls such as getScreenRect, getDisplay, the browser
		// intents and the key file.
		context = activity;
	}
	public GameView gameView;
	public GameView getGameView() {
		return gameView;
	}
	public void onSetup() {
	}
	public void onRelease() {
		// Stops the engine loop; onSetup, by contrast, does nothing by default.
		getEngine().getLoop().stop();
	}

	public void handleUri(GameController controller, Uri uri) {
		String path = uri.getPath();
		// A URI with no path, or any path other than /startTitle, is ignored; that one path sends
		// the controller back to home.
		if (path == null) {
			return;
		}
		if (path.equals("/startTitle")) {
			controller.resetToHome();
		}
	}
}
