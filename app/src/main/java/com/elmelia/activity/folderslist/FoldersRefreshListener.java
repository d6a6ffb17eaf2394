/*
 * Refreshes the presenter's view when the start callback fires.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.StartCallback;

class FoldersRefreshListener implements StartCallback {
	final FoldersListPresenter3 presenter;

	FoldersRefreshListener(FoldersListPresenter3 presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onStart() {
		presenter.refreshView();
	}
}
