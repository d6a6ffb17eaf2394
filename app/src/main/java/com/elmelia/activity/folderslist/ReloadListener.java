/*
 * Bridges a ReloadEvent to the presenter's refreshFolders, which reloads the currently selected
 * folder through FoldersLoader.
 */
package com.elmelia.activity.folderslist;

class ReloadListener implements ReloadEvent {
	final FoldersListPresenter2 presenter;

	ReloadListener(FoldersListPresenter2 presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onReload() {
		presenter.refreshFolders();
	}
}
