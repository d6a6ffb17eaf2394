/*
 * Deferred step that calls the controller's onAccountsUpdated when the scheduled runnable
 * executes.
 */
package com.elmelia.activity.home;

class HomeAccountRunnable implements Runnable {
	final HomeAccountListener listener;

	HomeAccountRunnable(HomeAccountListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.onAccountsUpdated();
	}
}
