/*
 * onStarted ignores folder operations; onFinished refreshes the host through runOnUi only when the
 * account and folder match the fragment's current ones.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.folders.FolderListener;

class FolderChangeListener implements FolderListener {
	final MessagesListFragment owner;

	FolderChangeListener(MessagesListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onStarted(String account, String folder) {
	}

	@Override
	public void onFinished(String account, String folder) {
		if (!owner.isCurrentFolder(account, folder)) {
			return;
		}

		owner.runOnUi(new FolderChangeRunnable(this));
	}
}
