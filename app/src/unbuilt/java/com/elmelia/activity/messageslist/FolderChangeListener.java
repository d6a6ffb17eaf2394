/*
 * When a sync change names a folder the host matches, posts a FolderRefreshRunnable through the
 * host's runOnUiThread; changes for other folders are ignored.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.SyncChanged;

class FolderChangeListener implements SyncChanged {
	final MessagesListFragment host;

	FolderChangeListener(MessagesListFragment host) {
		this.host = host;
	}

	@Override
	public void onChanged(String folder) {
		if (host.matchesFolder(folder)) {
			host.runOnUiThread(new FolderRefreshRunnable(this));
		}
	}
}
