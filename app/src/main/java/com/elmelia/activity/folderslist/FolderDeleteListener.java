/*
 * Bridges a FolderClickListener event to the presenter, which deletes the clicked item's bookmark
 * by its id.
 */
package com.elmelia.activity.folderslist;

class FolderDeleteListener implements FolderClickListener {
	final FoldersListPresenter2 presenter;

	FolderDeleteListener(FoldersListPresenter2 presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onFolderClick(FolderItem item) {
		presenter.deleteFolder(item);
	}
}
