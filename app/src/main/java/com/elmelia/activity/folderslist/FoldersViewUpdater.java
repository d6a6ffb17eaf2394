package com.elmelia.activity.folderslist;

/**
 * Runs on the UI thread and hands the view a list rebuilt from the presenter's sources.
 */
class FoldersViewUpdater implements Runnable {
	final FoldersListPresenter3 owner;

	FoldersViewUpdater(FoldersListPresenter3 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.reload();
	}
}
