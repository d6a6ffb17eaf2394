/*
 * Passes each AccountReadyCallback folder type to OutboxMonitor, which recounts only for the
 * Outbox.
 */
package com.elmelia;

import com.elmelia.models.AccountReadyCallback;
import com.elmelia.models.FolderType;

class OutboxListener implements AccountReadyCallback {
	final OutboxMonitor monitor;

	OutboxListener(OutboxMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onAccountReady(FolderType folderType) {
		monitor.onFolderChanged(folderType);
	}
}
