/*
 * Forwards connectivity changes to the spam service's mail-change handler, which may schedule a
 * pending check.
 */
package com.elmelia.spam;

import com.jalnetor.commons.network.ConnectivityListener;

class NetworkChangeListener implements ConnectivityListener {
	final SpamService owner;

	NetworkChangeListener(SpamService owner) {
		this.owner = owner;
	}

	@Override
	public void onConnectivityChanged() {
		owner.onMailChanged();
	}
}
