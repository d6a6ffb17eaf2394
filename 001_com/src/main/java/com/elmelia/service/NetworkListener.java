package com.elmelia.service;

import com.jalnetor.commons.network.NetworkLostListener;

/**
 * Turns a lost network into NoNetwork mode on its monitor.
 */
class NetworkListener implements NetworkLostListener {
	final ConnectionMonitor owner;

	NetworkListener(ConnectionMonitor connectionMonitor) {
		this.owner = connectionMonitor;
	}

	@Override
	public void onNetworkLost() {
		owner.onNoNetwork();
	}
}
