/*
 * Turns accelerometer samples into tilt deltas. start or startSensors seeds the raw and smoothed
 * values from the game's neutral tilt and registers for accelerometer events. onSensorChanged
 * stores each sample as raw axes remapped for the display rotation read at start, smooth blends
 * raw into the smoothed values, and the getDelta methods report smoothed minus neutral.
 * startSensors, stop and smooth do nothing when sensorMode is 0.
 */
package app.game;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

/**
 * Converts Android accelerometer samples into smoothed tilt deltas adjusted
 * for the current display rotation. Sensing is off when sensorMode is 0.
 */
public final class TiltSensor implements SensorEventListener {
  public static final String TAG = "b";
  public GameSettings game;
  public float rawX = 0f;
  public float smoothX = 0f;
  public float rawY = 0f;
  public float smoothY = 0f;
  public float rawZ = 0f;
  public float smoothZ = 0f;
  /**
   * Weight given to the newest raw sample in smooth, set by startSensors from the low-pass
   * setting.
   */
  public float smoothing = 0f;
  public int sensorMode = 0;
  public int displayRotation;
  public float pitch;
  public float roll;

  public TiltSensor(GameSettings gameApp) {
    this.game = gameApp;
  }

  public GameSettings getGame() {
    return game;
  }

  public void start(float durFactor) {
    startSensors(durFactor, getGame().getAccelerometerMode(), getGame().getAccelerometerLpf());
  }

  public void startSensors(float durFactor, int sensorMode, float accelerometerLpf) {
    this.sensorMode = sensorMode;
    if (sensorMode == 0) {
      return;
    }
    // Raw and smoothed values start at the neutral tilt, so every delta reads zero until samples
    // arrive.
    smoothX = getGame().getNeutralX();
    rawX = smoothX;
    smoothY = getGame().getNeutralY();
    rawY = smoothY;
    smoothZ = getGame().getNeutralZ();
    rawZ = smoothZ;

    pitch = computePitch(smoothX, smoothY, smoothZ);
    roll = computeRoll(smoothX, smoothY, smoothZ);

    // smoothing is 1 - (10^lpf)^(durFactor/1000). For example, lpf -1 and durFactor 1000 give 1 -
    // 0.1 = 0.9, so each smooth call takes 90 percent of the new sample.
    smoothing = (float) (1 - Math.pow(Math.pow(10, accelerometerLpf), durFactor / 1000.0));
    getGame().logDebug(TAG, "lpff: " + smoothing);
    // The rotation is read only here. If the display rotates while sensing, the axes keep the old
    // mapping until startSensors runs again.
    displayRotation = getGame().getDisplay().getRotation();

    int samplingDelay = getGame().getAccelerometerSamplingDelay();
    SensorManager sensorManager = getSensorManager();
    // The stored delay, 0 to 3, is one of SensorManager's SENSOR_DELAY_ rates.
    sensorManager.registerListener(this,
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), samplingDelay);

  }

  public void stop() {
    // Uses the mode from the last startSensors call, so the listener is unregistered only when one
    // was registered.
    if (sensorMode == 0) {
      return;
    }
    getSensorManager().unregisterListener(this);
  }

  public void smooth() {
    if (sensorMode == 0) {
      return;
    }
    smoothX = rawX * smoothing + smoothX * (1 - smoothing);
    smoothY = rawY * smoothing + smoothY * (1 - smoothing);
    smoothZ = rawZ * smoothing + smoothZ * (1 - smoothing);
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    if (event.sensor == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
      return;
    }
    final float[] v = event.values;
    if (v == null || v.length < 3) {
      return;
    }

    // Remaps device axes to screen axes; ROTATION_0 and any other unlisted value take the default
    // branch.
    switch (displayRotation) {
      default:
        rawX = -v[0];
        rawY = -v[1];
        break;
      case Surface.ROTATION_90:
        rawX = v[1];
        rawY = -v[0];
        break;
      case Surface.ROTATION_180:
        rawX = v[0];
        rawY = v[1];
        break;
      case Surface.ROTATION_270:
        rawX = -v[1];
        rawY = v[0];
        break;
    }
    rawZ = -v[2];
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
    // Not needed
  }

  public SensorManager getSensorManager() {
    return ((SensorManager) getGame().getContext().getSystemService(Context.SENSOR_SERVICE));
  }

  /**
   * Converts a gravity vector into pitch in radians.
   */
  public static float computePitch(float x, float y, float z) {
    return (float) Math.atan2(x, Math.sqrt(z * z + y * y));
  }

  /**
   * Converts a gravity vector into roll in radians.
   */
  public static float computeRoll(float x, float y, float z) {
    // For x 0, y 0 and z -9.8, this is atan2(0, 9.8) = 0.
    return (float) Math.atan2(y, -z);
  }

  public float getDeltaX() {
    return smoothX - getGame().getNeutralX();
  }

  public float getDeltaY() {
    return smoothY - getGame().getNeutralY();
  }

  public float getDeltaZ() {
    return smoothZ - getGame().getNeutralZ();
  }
}
