/*
 * Lets the user recalibrate the accelerometer's neutral orientation from a dialog. Opening the
 * dialog starts a TiltSensor and a FrameLoop that calls onTick here to smooth readings. Calibrate
 * stores the current neutral plus the sensor deltas, and Reset stores the defaults. Both write
 * through the shared preferences editor, reload settings and reopen the dialog. Done or cancel
 * stops both objects and clears the fields.
 */
package app.game;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class AccelerometerCalibrator implements FrameCallback {
	/** settings access */
	public GameSettings gameApp;
	public TiltSensor tiltSensor = null;
	public FrameLoop calibrationTimer;

	public AccelerometerCalibrator(GameSettings game) {
		this.gameApp = game;
	}

	/** @param reset 
	 * 	true ならニュートラル位置にする。
	 *      false なら現在の状態を保存する */
	public final void saveCalibration(boolean reset) {
		// This check covers both branches, including reset, so nothing is saved until startSensors
		// has created the sensor.
		if (tiltSensor == null) {
			return;
		}

		float x, y, z;
		if (!reset) {
			// 現在の端末の状態を登録しなおす
			x = gameApp.getNeutralX() + tiltSensor.getDeltaX();
			y = gameApp.getNeutralY() + tiltSensor.getDeltaY();
			z = gameApp.getNeutralZ() + tiltSensor.getDeltaZ();
		} else {
			// デフォルト値に戻す
			float[] neutral = gameApp.getAccelerometerNeutral();
			x = neutral[0];
			y = neutral[1];
			z = neutral[2];
		}

		var prefs=gameApp.getPrefs();
		prefs.getEditor().putString(gameApp.getNeutralXKey(), Float.toString(x));
		prefs.getEditor().putString(gameApp.getNeutralYKey(), Float.toString(y));
		prefs.getEditor().putString(gameApp.getNeutralZKey(), Float.toString(z));
		// The three keys are written as strings and committed together. loadSettings then rereads
		// them, so the getNeutral values already hold the new setting when the dialog reopens.
		prefs.commit();

		gameApp.loadSettings();
	}

	public void showCalibrationDialog() {
		startSensors();

		String currValue;
		// Mode 2 shows pitch and roll in degrees, derived from the stored neutral vector; any
		// other mode shows the raw X value with a sign and three decimals.
		if (gameApp.getAccelerometerMode()!=2) {
			currValue = String.format("%+.3f", gameApp.getNeutralX());
		} else {
			// translate from radians to degrees :)
			float x = gameApp.getNeutralX();
			float y = gameApp.getNeutralY();
			float z = gameApp.getNeutralZ();
			currValue = String.format("%+.1f, %+.1f", 180 * TiltSensor.computePitch(x, y,z) / Math.PI, 180 * TiltSensor.computeRoll(x, y,z) / Math.PI);
		}

		String msg = "Current setting: " + currValue + "\n\nHold your device neutrally, and press 'Calibrate'.";
		new AlertDialog.Builder(gameApp.getContext()).setTitle("Accelerometer").setMessage(msg).setPositiveButton("Calibrate", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveCalibration(false);
				// Reopening calls startSensors again, which does nothing while the sensor field is
				// set, so sampling continues across repeated calibrations.
				showCalibrationDialog();
			}
		}).setNeutralButton("Reset", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveCalibration(true);
				showCalibrationDialog();
			}
		}).setNegativeButton("Done", (dialog, which) -> stopSensors()).setOnCancelListener(dialog -> stopSensors()).show();
	}

	/** センサーを動かす */
	public final void startSensors() {
		if (tiltSensor == null) {
			tiltSensor = new TiltSensor(gameApp);
			// The null guard makes repeated dialog openings reuse one sensor and one timer instead
			// of starting more.
			tiltSensor.startSensors(30f, gameApp.getAccelerometerMode(), -4f);
			calibrationTimer = new FrameLoop(gameApp);
			calibrationTimer.start(this, 30000000L);
		}
	}

	/** センサーを止める */
	public void stopSensors() {
		if (tiltSensor != null) {
			tiltSensor.stop();
			tiltSensor = null;
		}
		if (calibrationTimer!=null) {
			calibrationTimer.stop();
			calibrationTimer = null;
		}
	}

	//FrameLoop用
	@Override
	public void onTick() {
		// Smoothing is skipped once stopSensors has cleared the sensor.
		if (tiltSensor != null) {
			tiltSensor.smooth();
		}

	}

	@Override
	public void onFrame() {
	}

	public GameSettings getGameApp() {
		return gameApp;
	}
}
