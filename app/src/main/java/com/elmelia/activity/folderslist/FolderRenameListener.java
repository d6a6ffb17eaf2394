/*
 * Bridges a FolderRenameListener2 event to the presenter's renameFolder, passing the folder path
 * and name through unchanged.
 */
package com.elmelia.activity.folderslist;

class FolderRenameListener implements FolderRenameListener2 {
	final FoldersListPresenter2 presenter;

	FolderRenameListener(FoldersListPresenter2 presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onRenamed(String folder, String name) {
		presenter.renameFolder(folder, name);
	}
}
