/*
 * Wraps a single ready account model in a one-element array and passes it to the host fragment's
 * onModelsChanged.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.models.AccountReadyCallback;
import com.elmelia.models.FolderType;

class ModelListener implements AccountReadyCallback {
	final MessagesListFragment host;

	ModelListener(MessagesListFragment host) {
		this.host = host;
	}

	@Override
	public void onAccountReady(FolderType accountModel) {
		host.onModelsChanged(new FolderType[] { accountModel });
	}
}
