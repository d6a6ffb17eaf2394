/*
 * Forwards connectivity onConnected events to DraftsUploader, which clears draft errors and wakes
 * its loop.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.network.ConnectivityListener;

class NetworkListener implements ConnectivityListener {
	private final DraftsUploader owner;

	NetworkListener(DraftsUploader owner_) {
		owner = owner_;
	}

	@Override
	public void onConnected() {
		owner.onConnected();
	}
}
