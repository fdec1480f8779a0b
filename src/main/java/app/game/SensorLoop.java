package app.game;

/**
 * run() holds the monitor except while waiting, so start and stopTimer wake it with notifyAll.
 */
public final class SensorLoop implements Runnable {
	public FrameTimer timer;
	public boolean stopped=false;

	public SensorLoop(GameSettings game) {
		timer = new FrameTimer(game);
	}

	public synchronized void start(FrameCallback callback, long nanoSpan) {
		timer.start(callback, nanoSpan);
		notifyAll();
	}

	public void stop() {
		// stopped is set before stopTimer notifies, so the woken loop returns.
		stopped=true;
		stopTimer();
	}

	public final synchronized void stopTimer() {
		timer.stop();
		notifyAll();
	}

	@Override
	public synchronized void run() {
		while (true) {
			try {
				while (true) {
					if (timer.isRunning() || stopped) {
						if (stopped) return;
						timer.advance();
						if (timer.isRunning()) {
							long nanosToWait = timer.nanosUntilNext();
							if (nanosToWait > 0) {
								// Splits nanoseconds for wait(long, int): 2,500,000 ns waits 2 ms
								// plus 500,000 ns.
								wait(nanosToWait / 1000000L, (int) (nanosToWait % 1000000L));
							}
						}

					} else {
						// 動いているものが無いときは通知が来るまで待つ
						wait();

					}
				}
			} catch (InterruptedException ie) {
				// An interrupt does not end the loop; it goes back to waiting.
				ie.printStackTrace();
			}
		}

	}
}
