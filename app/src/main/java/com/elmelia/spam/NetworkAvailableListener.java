/*
 * Forwards network-connected events to SenderLookupService.onNetworkAvailable, which wakes the
 * lookup worker while the spam classifier is on.
 */
package com.elmelia.spam;

import com.jalnetor.commons.network.NetworkStateListener;

class NetworkAvailableListener implements NetworkStateListener {
	final SenderLookupService owner;

	NetworkAvailableListener(SenderLookupService owner) {
		this.owner = owner;
	}

	@Override
	public void onConnected() {
		owner.onNetworkAvailable();
	}
}
