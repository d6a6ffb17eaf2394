package com.elmelia.activity.folderslist;

/**
 * A folder's counts were refreshed: the presenter updates that folder's row.
 */
class FolderCountsListener implements com.elmelia.second.FolderChangeListener {
	final FoldersListPresenter3 owner;

	FolderCountsListener(FoldersListPresenter3 owner) {
		this.owner = owner;
	}

	@Override
	public void onFolderChanged(String email, String folder) {
		owner.onFolderChanged(email, folder);
	}
}
