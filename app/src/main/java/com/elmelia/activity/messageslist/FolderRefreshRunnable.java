/*
 * Runnable posted by FolderChangeListener; when run it calls refreshFolder on that listener's host
 * fragment.
 */
package com.elmelia.activity.messageslist;

class FolderRefreshRunnable implements Runnable {

	final FolderChangeListener owner;

	FolderRefreshRunnable(FolderChangeListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.host.refreshFolder();
	}
}
