/*
 * Posted task that re-renders the connection status view when it runs.
 */
package com.elmelia;

class RefreshRunnable implements Runnable {

	final ConnectionStatusView view;

	RefreshRunnable(ConnectionStatusView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.updateStatus();
	}
}
