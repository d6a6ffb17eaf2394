/*
 * DataChangeListener that turns every data change notification into a refresh of the owning
 * FolderListModel.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.DataChangeListener;

class RefreshOnChangeListener implements DataChangeListener{
	final FolderListModel owner;
	RefreshOnChangeListener(FolderListModel owner) {
		this.owner=owner;
	}
	@Override
	public void onChange() {
		owner.refresh();
	}
}
