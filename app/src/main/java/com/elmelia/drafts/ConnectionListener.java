/*
 * Forwards the network-connected callback to PendingDeleteManager.onConnected, which resets
 * network-error rows and wakes the delete loop.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.network.NetworkListener;

class ConnectionListener implements NetworkListener {
	final PendingDeleteManager manager;

	ConnectionListener(PendingDeleteManager manager) {
		this.manager = manager;
	}

	@Override
	public void onConnected() {
		manager.onConnected();
	}
}
