/*
 * Forwards network-disconnected events to its monitor, which switches to NoNetwork and thereby
 * cancels any pending retry.
 */
package com.elmelia.service;

import com.jalnetor.commons.network.OnNetworkDisconnected;

class NetworkListener implements OnNetworkDisconnected {
	final ConnectionMonitor owner;

	NetworkListener(ConnectionMonitor connectionMonitor) {
		this.owner = connectionMonitor;
	}

	@Override
	public void onDisconnected() {
		owner.onNoNetwork();
	}
}
