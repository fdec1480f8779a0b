/*
 * Base activity for game screens. It loads settings from the GameSettings supplied by the
 * subclass, registers itself there, and adds GameFragment on first creation. Its menus open
 * dialogs for app info, score deletion, local high scores, settings reset, score-chart membership
 * and accelerometer calibration. Up and back finish the activity when no fragments are stacked,
 * optionally starting the backActivity class read from the intent; otherwise they pop the back
 * stack. The calibrator exists only when the accelerometer mode is nonzero, and its sensors are
 * stopped on every pause.
 */
package app.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import java.io.Serializable;
import java.util.List;

import app.level.Level;
import engine.LevelPack;
import net.sunflat.android.dalvitia.R;

public abstract class BaseGameActivity extends AppCompatActivity {
	/** TiltSensor + FrameLoop */
	public AccelerometerCalibrator accelerometer=null;
	
	/**
	 * The activity class started after finishing from an empty back stack; it stays null when the
	 * intent carries no usable extra.
	 */
	public Class backActivity;
	public boolean resumed=false;

	public BaseGameActivity(int layoutId) {
		super(layoutId);
	}

	@Override
	public boolean onSupportNavigateUp() {
		// When finishOrGoBack does not finish, a fragment is on the back stack, so popping it is
		// the up action.
		if (finishOrGoBack()) {
			return true;
		}
		getSupportFragmentManager().popBackStack();
		return true;
	}

	/**
	 * Finishes only when the back stack is empty; returns false otherwise so the caller falls back to
	 * its own handling.
	 */
	public boolean finishOrGoBack() {
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			finish();
			// finish() comes first, and the follow-up activity is started only if one was passed
			// in the intent.
			if (backActivity != null) {
				startActivity(new Intent(this, backActivity));
			}
			return true;
		}
		return false;
	}

	/**
	 * Uses the level set on GameSettings if there is one; otherwise looks up the level whose id
	 * sits at the level pack's current index.
	 */
	public final Level getLevel() {
		Level level = getGameApp().getCurrentLevel();
		if (level != null) {
			return level;
		}

		// 現在表示中のレベルを取得
		LevelPack logic = getGameApp().getEngine().getLevelPack();
		level = logic.getById(logic.levelIdOf(logic.currentIndex()));
		return level;
	}

	public final Serializable getSerializableExtraCompat(String key, Class clazz) {
		// API 33 added the typed overload; older releases use the untyped one, and the caller
		// casts the result.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return getIntent().getSerializableExtra(key, clazz);
		} else {
			return getIntent().getSerializableExtra(key);
		}
	}

	public void showAdvancedPreferences() {
		// Adding to the back stack makes back or up pop this fragment instead of finishing the
		// activity.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_view, createPreferencesFragment()).addToBackStack(null).commit();
	}

	/**
	 * Show simple info dialog
	 */
	public void showAboutDialog() {
		StringBuilder sb = new StringBuilder();
		// The text is name and version, an optional subtitle, a string resource, then the raw
		// resource contents. If reading the raw resource fails, the error is logged and the dialog
		// still shows without it.
		sb.append(getGameApp().getAppName() + " Ver." + getGameApp().getVersionName());
		if (getGameApp().getSubtitle() != null) {
			sb.append(" (" + getGameApp().getSubtitle() + ")");
		}
		sb.append("\n");
		sb.append(getAppContext().getString(getGameApp().getResourceId(262144)) + "\n");

		try {
			sb.append(new String(MiscUtils.readAll(getAppContext().getResources().openRawResource(getGameApp().getResourceId(196608)))));
		} catch (Exception err) {
			err.printStackTrace();
		}

		new AlertDialog.Builder(this).setTitle("About this app").setMessage(sb.toString()).setPositiveButton("OK", null).show();
	}

	public void confirmDeleteLocalScores() {
		// The chart is loaded up front, and the same instance is cleared and committed only on
		// confirmation; Cancel leaves storage untouched.
		final Level level = getLevel();
		final ScoreChart scoreChart = new ScoreChart(getGameApp(), level.getId());
		scoreChart.load();
		new AlertDialog.Builder(this).setTitle("Confirmation")
				.setMessage("Are you sure you want to DELETE all the local high scores of " + (level.getName() != null ? level.getName() : "this level") + "?")
				.setPositiveButton("Yes (DELETE)", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						scoreChart.clearLocalScores();
						scoreChart.commit();
					}
				}).setNegativeButton("Cancel", null).show();
	}

	public void confirmDeleteAllScores() {
		final Level level = getLevel();
		// Same flow as confirmDeleteLocalScores, but clears the chart-side scores instead.
		final ScoreChart scoreChart = new ScoreChart(getGameApp(), level.getId());
		scoreChart.load();
		new AlertDialog.Builder(this).setTitle("Confirmation")
				.setMessage("Are you sure you want to DELETE all your scores of " + (level.getName() != null ? level.getName() : "this level") + " from the score chart?")
				.setPositiveButton("Yes (DELETE)", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						scoreChart.clearChartScores();
						scoreChart.commit();
					}
				}).setNegativeButton("Cancel", null).show();
	}

	public void showLocalHighScores() {
		final Level level = getLevel();
		final ScoreChart scoreChart = new ScoreChart(getGameApp(), level.getId());
		scoreChart.load();
		List<ScoreChart.ScoreEntry> list = scoreChart.getEntries();
		// A null entry list shows no dialog; an empty list shows an empty dialog.
		if (list == null) {
			return;
		}
		String[] array = new String[list.size()];
		for (int i = 0, length = array.length; i < length; i++) {
			ScoreChart.ScoreEntry entry = list.get(i);
			// Each row pairs the rank label for position i with that entry's score.
			array[i] = ScoreChart.formatRank(i) + ": " + entry.getScore();
		}

		new AlertDialog.Builder(this).setTitle(level.getName() != null ? level.getName() : "Local High Scores").setItems(array, null).setPositiveButton("OK", null).show();
	}

	@Override
	public void onBackPressed() {
		if (finishOrGoBack()) {
			return;
		}

		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Settings are loaded before the activity registers itself and before the accelerometer
		// mode is read below.
		getGameApp().loadSettings();
		getGameApp().setActivity(this);

		// After recreation the fragment manager restores GameFragment itself, so adding it again
		// would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().setReorderingAllowed(true).add(R.id.fragment_container_view, GameFragment.class, null).commit();
		}

		// Mode 0 leaves accelerometer null, which makes showAccelerometerDialog and the pause-time
		// stop do nothing.
		if (getGameApp().getAccelerometerMode() != 0) {
			accelerometer = new AccelerometerCalibrator(getGameApp());
		}

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// 戻り先のアクティビティのクラスを受け取る
		try {
			// If reading the extra fails, the error is logged and backActivity keeps its null
			// value.
			backActivity = (Class) getSerializableExtraCompat("backActivityClass", Class.class);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	public abstract GameSettings getGameApp();

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
		// Sensor and timer are stopped on pause and are restarted only when the calibration dialog
		// is opened again.
		if (accelerometer != null) {
			accelerometer.stopSensors();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}

	public void confirmResetSettings() {
		new AlertDialog.Builder(this).setTitle("Confirmation")
				.setMessage("Are you sure you want to reset all the settings to default values?\n(Scores and unlocking levels will not be reset.)")
				.setPositiveButton("Yes (Reset)", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getGameApp().releaseResources();

						// The activity is finished and restarted with its own intent, so onCreate
						// runs again and reloads settings.
						Intent intent = getIntent();
						finish();
						startActivity(intent);

					}
				}).setNegativeButton("Cancel", null).show();
	}

	public void showJoinScoreChartDialog() {
		// 選択中の項目を示す
		int index = getGameApp().getJoinScoreChart();
		// layout/join_score_chart_dialog.xml
		View view = getLayoutInflater().inflate(R.layout.join_score_chart_dialog, null);
		// The stored choice is 1 for yes and 2 for no, as the handlers below set it. The matching
		// button gets a check mark, and any other value marks neither button.
		new AlertDialog.Builder(getGameApp().getContext()).setView(view).setPositiveButton("Yes" + (index == 1 ? " \u2611" : ""), this::onJoinChartYes)
				.setNegativeButton("No" + (index == 2 ? " \u2611" : ""), this::onJoinChartNo).setNeutralButton("Back", BaseGameActivity::onJoinChartLater).create().show();
	}

	private void onJoinChartYes(DialogInterface dialog, int which) {
		getGameApp().setJoinScoreChart(1);
	}

	private void onJoinChartNo(DialogInterface dialog, int which) {
		getGameApp().setJoinScoreChart(2);
	}

	/**
	 * Back leaves the stored choice unchanged; the dialog simply closes.
	 */
	public static void onJoinChartLater(DialogInterface dialog, int which) {
	}

	/**
	 * Subclasses can override this to change which screen showAdvancedPreferences puts in the
	 * container.
	 */
	public Fragment createPreferencesFragment() {
		return new AdvancedPreferencesFragment();
	}

	public Context getAppContext() {
		return getGameApp().getContext();
	}

	/**
	 * Reports this class's own flag, set in onResume and cleared in onPause (Activity.isResumed is final).
	 */
	public boolean isGameResumed() {
		return resumed;
	}

	public void showAccelerometerDialog() {
		if (accelerometer != null) {
			accelerometer.showCalibrationDialog();
		}
	}

	public void openLicenses() {
		startActivity(new Intent(this, OssLicensesMenuActivity.class));
	}

	public void openPrivacyPolicy() {
		getGameApp().openUrlInBrowser("http://www.app-maker.example/iphone/page/privacy");
	}

	public void openLicenseTerms() {
		getGameApp().openUrlInBrowser("https://www3.app-maker.example/score_chart/licenses.html");
	}

}
