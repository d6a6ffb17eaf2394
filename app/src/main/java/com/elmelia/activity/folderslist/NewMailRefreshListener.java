/*
 * Clearable hook that responds to clear() by refreshing the owning FolderListModel instead of
 * clearing anything.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.newmail.Clearable;

class NewMailRefreshListener implements Clearable{
	final FolderListModel owner;
	NewMailRefreshListener(FolderListModel owner) {
		this.owner=owner;
	}
	@Override
	public void clear() {
		owner.refresh();
	}
}
