/*
 * Runnable wrapper that lets a FolderListModel reload be queued or posted.
 */
package com.elmelia.activity.folderslist;

class RefreshRunnable implements Runnable{
	final FolderListModel owner;
	RefreshRunnable(FolderListModel owner) {
		this.owner=owner;
	}
	@Override
	public void run() {
		owner.reload();
	}
}
