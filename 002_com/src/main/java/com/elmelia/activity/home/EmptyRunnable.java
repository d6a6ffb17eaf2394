package com.elmelia.activity.home;

/**
 * Does nothing when run.
 */
class EmptyRunnable implements Runnable {
	final HomeActivity activity;

	EmptyRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}
}
