/*
 * Forwards account-ready callbacks to OutboxStatus.onFolderChanged, passing the folder type
 * through unchanged so OutboxStatus decides whether to recompute its busy flag.
 */
package com.elmelia.mailparse;

import com.elmelia.models.AccountReadyCallback;
import com.elmelia.models.FolderType;

class OutboxEventForwarder implements AccountReadyCallback {

	final OutboxStatus outboxStatus;

	OutboxEventForwarder(OutboxStatus outboxStatus) {
		this.outboxStatus = outboxStatus;
	}

	@Override
	public void onAccountReady(FolderType folderType) {
		outboxStatus.onFolderChanged(folderType);
	}
}
