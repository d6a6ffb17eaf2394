/*
 * String-change listener for a FolderListModel: when FolderListModel.matchesPath accepts the
 * changed path, the model refreshes; all other paths are ignored.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.second.StringListener;

class FolderChangeListener implements StringListener{
	final FolderListModel owner;
	FolderChangeListener(FolderListModel owner) {
		this.owner=owner;
	}
	@Override
	public void onString(String path, String value) {
		if (FolderListModel.matchesPath(owner, path))
			owner.refresh();
	}
}
