package com.elmelia.activity.home;

/**
 * Deferred refresh; it redraws only through refreshIfActive.
 */
class HomeAccountChangeRunnable implements Runnable {
	final HomeAccountChangeListener listener;

	HomeAccountChangeRunnable(HomeAccountChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.refreshIfActive();
	}
}
