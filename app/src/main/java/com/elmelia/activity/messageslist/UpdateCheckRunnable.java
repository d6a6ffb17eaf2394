/*
 * Refreshes the fragment when its folder model's type is among the changed types, skipping closed
 * fragments and a null model.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.models.FolderType;

class UpdateCheckRunnable implements Runnable {
	final MessagesListFragment owner;
	private final FolderType[] changed;

	UpdateCheckRunnable(MessagesListFragment owner, FolderType[] changed) {
		this.owner = owner;
		this.changed = changed;
	}

	@Override
	public void run() {
		if (owner.isClosed()) {
			return;
		}

		if (owner.folderModel == null) {
			return;
		}

		FolderType type = owner.folderModel.getFolderType();
		// No break, so a type listed twice in changed triggers two refreshes.
		for (FolderType changedFolderType : changed) {
			if (type == changedFolderType) {
				owner.refresher.refresh();
			}
		}
	}
}
