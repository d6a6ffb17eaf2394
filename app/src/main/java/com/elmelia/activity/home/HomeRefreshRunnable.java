package com.elmelia.activity.home;

/**
 * Deferred step of HomeRefreshListener; it refreshes only through refreshIfActive.
 */
class HomeRefreshRunnable implements Runnable {
	final HomeRefreshListener listener;

	HomeRefreshRunnable(HomeRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.controller.refreshIfActive();
	}
}
