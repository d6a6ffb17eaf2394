/*
 * Calls the provider's refresh whenever the event router notifies, which starts a stream when none
 * is open.
 */
package com.elmelia.second;

import com.elmelia.NotifyListener;

class SyncRestartListener implements NotifyListener {
	final EwsFolderProvider provider;

	SyncRestartListener(EwsFolderProvider syncListener) {
		this.provider = syncListener;
	}

	@Override
	public void onNotify(String accountEmail) {
		provider.refresh();
	}
}
