package com.elmelia.mbox;

/**
 * Carries a delta, not a total. addProgress adds it to the running sum.
 */
class ProgressRunnable implements Runnable {

	final ImportProgressListener owner;

	ProgressRunnable(ImportProgressListener owner, int delta) {
		this.owner = owner;
		percent = delta;
	}

	private final int percent;

	public void run() {
		owner.activity.loader.addProgress(percent);
	}
}
