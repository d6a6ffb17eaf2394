/*
 * Captures one progress report, the percent and seconds left at callback time, and replays it into
 * the activity's onProgress when run.
 */
package com.elmelia.preferences;

class CleanupProgressRunnable implements Runnable {
	final CleanupProgressListener listener;
	private final int percent;
	private final int secondsLeft;

	CleanupProgressRunnable(CleanupProgressListener listener, int percent, int secondsLeft) {
		this.listener = listener;
		this.percent = percent;
		this.secondsLeft = secondsLeft;
	}

	@Override
	public void run() {
		listener.owner.onProgress(percent, secondsLeft);
	}
}
