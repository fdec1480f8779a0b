package app.game;

/**
 * run() holds the monitor except while waiting, so enqueue and clearQueue wake it with notifyAll.
 */
public final class SensorLoop implements Runnable {
	public FrameTimer queue;
	public boolean stopped=false;

	public SensorLoop(GameSettings game) {
		queue = new FrameTimer(game);
	}

	public synchronized void enqueue(FrameCallback callback, long nanoSpan) {
		queue.start(callback, nanoSpan);
		notifyAll();
	}

	public void stop() {
		// stopped is set before clearQueue notifies, so the woken loop returns.
		stopped=true;
		clearQueue();
	}

	public final synchronized void clearQueue() {
		queue.stop();
		notifyAll();
	}

	@Override
	public synchronized void run() {
		while (true) {
			try {
				while (true) {
					if (queue.isRunning() || stopped) {
						if (stopped) return;
						queue.advance();
						if (queue.isRunning()) {
							long nanosToWait = queue.nanosUntilNext();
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
