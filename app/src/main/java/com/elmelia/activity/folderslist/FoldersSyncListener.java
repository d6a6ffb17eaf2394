/*
 * Refreshes the presenter's view whenever a change notification arrives.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.notifications.ChangeListener;

class FoldersSyncListener implements ChangeListener {
	final FoldersListPresenter3 presenter;

	FoldersSyncListener(FoldersListPresenter3 presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onChanged() {
		presenter.refreshView();
	}
}
