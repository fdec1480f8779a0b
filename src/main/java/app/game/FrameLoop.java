package app.game;

import android.os.Handler;
import android.os.Looper;

/**
 * Host timer that owns a FrameTimer plus the Handler/Runnable used to
 * deliver frames on the UI thread.
 */
public class FrameLoop extends Handler
    implements Runnable {
  public FrameTimer timer;

  public FrameLoop(GameSettings gameApp) {
    // Main looper, so ticks and callbacks run on the UI thread.
    super(Looper.getMainLooper());
    timer = new FrameTimer(gameApp);
  }

  public void start(FrameCallback frameCallback, long frameNanos) {
    timer.start(frameCallback, frameNanos);
    // Drops a pending run so a restart never leaves two chains.
    removeCallbacks(this);
    post(this);
  }

  public void stop() {
    timer.stop();
    removeCallbacks(this);
  }

  @Override
  public void run() {
    timer.advance();
    if (timer.isRunning()) {
      // Truncated to milliseconds; a late tick's negative delay runs at once.
      postDelayed(this, timer.nanosUntilNext() / 1000000L);
    }
  }
}
