/*
 * Serves as the connect button's click action and asks the owning view to reconnect.
 */
package com.elmelia;

class ConnectRunnable implements Runnable {

	final ConnectionStatusView owner;

	ConnectRunnable(ConnectionStatusView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.onConnectClicked();
	}
}
