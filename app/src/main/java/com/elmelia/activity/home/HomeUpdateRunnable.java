package com.elmelia.activity.home;

/**
 * Deferred step of HomeUpdateListener; it refreshes only through refreshIfActive.
 */
class HomeUpdateRunnable implements Runnable {
	final HomeUpdateListener listener;

	HomeUpdateRunnable(HomeUpdateListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.refreshIfActive();
	}
}
