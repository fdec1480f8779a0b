package app.game;

/**
 * Callback driven by FrameTimer: one logic step and the rendering of one frame.
 */
public interface FrameCallback {
  /**
   * Runs zero or more times per host tick, always before that tick's onFrame.
   */
  void onTick();

  void onFrame();
}
