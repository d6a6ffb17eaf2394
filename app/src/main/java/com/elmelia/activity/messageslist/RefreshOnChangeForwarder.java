/*
 * Folder-change listener that passes both names straight to refreshIfMatches, which checks
 * disposal and matching before reloading.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.second.FolderSyncTask;

class RefreshOnChangeForwarder implements FolderSyncTask {
	final MessageListRefresher owner;

	RefreshOnChangeForwarder(MessageListRefresher owner) {
		this.owner = owner;
	}

	@Override
	public void onFolderChanged(String email, String message) {
		owner.refreshIfMatches(email, message);
	}
}
