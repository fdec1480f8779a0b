package app.game;

/**
 * Timing state machine for fixed-step frame scheduling.
 * The host decides when to create or drive the timer.
 * Render/update callbacks are delivered through FrameCallback.
 */
public class FrameTimer {
  public static final String TAG = "b2";

  /** Reschedule time of the next frame. */
  public long nextTime;
  /**
   * Negative means stopped; stop() resets it to -1.
   */
  public long periodNanos = -1;
  /** How long the next frame should be scheduled after rendering. */
  public long lagNanos;
  /** Number of timer ticks to run on the next frame. */
  public int pendingSteps;
  /** Maximum extra update steps allowed when a frame is late. */
  public int catchUpLimit = 1;

  /** Upper limit of steps for one frame: the steps that fit in 100 ms. */
  public int stepsPer100ms = 1;

  public int frameCount = 0;
  public int tickCount = 0;
  public long nextReportTime = 0;
  public StringBuilder logBuffer = null;

  public FrameCallback callback = null;

  public GameSettings game;

  public FrameTimer(GameSettings gameApp) {
    game = gameApp;
  }

  public boolean isLogging() {
    return logBuffer != null;
  }

  public void appendLog(CharSequence cs) {
    if (logBuffer != null) {
      logBuffer.append(cs);
    }
  }

  public long nanosUntilNext() {
    return nextTime - System.nanoTime();
  }

  public void start(FrameCallback frameCallback, long frameNanos) {
    stop();
    callback = frameCallback;
    periodNanos = frameNanos;
    // frameNanos must be nonzero. Example: 10 ms frames give 10 steps per 100 ms and a catch-up
    // limit of 3.
    stepsPer100ms = (int) Math.max(1, 100000000L / frameNanos);
    catchUpLimit = Math.max(1, stepsPer100ms / 3);
    pendingSteps = 0;
    lagNanos = game.getWaitAfterRender() * 1000000L;
    // A setting of -1 ms selects a lag of -(period - 1) ns, which turns the round-up below into a
    // round-down.
    if (lagNanos == -1000000L) {
      lagNanos = -(frameNanos - 1);
    }
    if (game.isDebugEnabled()) {
      frameCount = 0;
      tickCount = 0;
      nextReportTime = 0;
      if (logBuffer != null) {
        logBuffer.setLength(0);
      }
    }
    nextTime = System.nanoTime();
  }

  public void stop() {
    periodNanos = -1;
    callback = null;
    pendingSteps = 0;
  }

  public boolean isRunning() {
    return periodNanos >= 0;
  }

  /**
   * Advance one host timer tick: runs the pending logic steps, renders one frame,
   * then schedules the next tick and the number of steps it will run.
   */
  public void advance() {
    if (!isRunning()) {
      return;
    }
    // Run the logic steps scheduled by the previous tick
    for (int i = 0; i < pendingSteps; i++) {
      if (callback != null) {
        callback.onTick();
      }
      if (!isRunning()) {
        return;
      }
    }

    if (callback != null) {
      callback.onFrame();
    }

    long timerNow = System.nanoTime();
    if (game.isDebugEnabled()) {
      frameCount++;
      tickCount += pendingSteps;
      if (nextReportTime < timerNow) {
        float fps = (frameCount - 1) / 3.0f;
        float tps = (tickCount - 1) / 3.0f;
        frameCount = 0;
        tickCount = 0;
        nextReportTime = timerNow + 3000L * 1000000L;
        if (logBuffer != null) {
          game.logDebug(TAG, "fps:" + fps + " tps:" + tps + " tickInfo:" + logBuffer.toString());
          logBuffer.setLength(0);
        } else {
          game.logDebug(TAG, "fps:" + fps + " tps:" + tps);
        }
      }
    }
    long timerNeed = timerNow - nextTime;

    long totalNeed = timerNeed + lagNanos;
    // Rounds up to whole steps, at least one: a 10 ms period, no lag and 25 ms late gives (25 + 9)
    // / 10 = 3.
    int ticks1 = (timerNeed >= 0 && periodNanos > 0) ? ((int) Math.max((totalNeed + periodNanos - 1L) / periodNanos, 1)) : 1;

    // Steps grow by at most catchUpLimit per tick and are capped at stepsPer100ms. Capped or early
    // ticks restart the schedule from now instead of keeping the debt.
    if (ticks1 > Math.min(stepsPer100ms, pendingSteps + catchUpLimit) || timerNeed < 0) {
      // too many steps or called early: limit the steps and resynchronize
      ticks1 = Math.min(stepsPer100ms, pendingSteps + catchUpLimit);
      nextTime = Math.max(0, lagNanos) + timerNow;
    } else {
      // Advancing by exactly the steps granted keeps the schedule from drifting.
      nextTime = nextTime + ticks1 * periodNanos;
    }
    pendingSteps = ticks1;

    if (logBuffer != null) {
      logBuffer.append(" w");
      logBuffer.append((nextTime - timerNow) / 1000000f);
      logBuffer.append(" t");
      logBuffer.append(pendingSteps);
    }
  }
}
