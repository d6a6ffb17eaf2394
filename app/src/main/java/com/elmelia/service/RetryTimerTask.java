package com.elmelia.service;

/**
 * Runs the timer's countdown on the thread it is started on.
 */
class RetryTimerTask implements Runnable {
	final RetryTimer timer;

	RetryTimerTask(RetryTimer timer) {
		this.timer = timer;
	}

	@Override
	public void run() {
		timer.run();
	}
}
