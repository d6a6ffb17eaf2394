package com.elmelia.activity.folderslist;

import com.elmelia.Task;
import com.elmelia.operations.ResultListener;

/**
 * After a folder refresh task finishes, reloads the list unless the fragment has been destroyed.
 * The task result itself is not read.
 */
class RefreshCallback implements ResultListener {
	final FoldersListPresenter2 presenter;

	RefreshCallback(FoldersListPresenter2 presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onResult(Task t) {
		presenter.refreshIfNotLoaded();
	}
}
