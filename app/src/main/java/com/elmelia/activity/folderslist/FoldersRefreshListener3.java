/*
 * Rebuilds the whole folder list through the presenter's reload on every folders-refresh event.
 */
package com.elmelia.activity.folderslist;

class FoldersRefreshListener3 implements FoldersRefreshListener2 {
	final FoldersListPresenter3 owner;

	FoldersRefreshListener3(FoldersListPresenter3 owner) {
		this.owner = owner;
	}

	@Override
	public void onFoldersRefresh() {
		owner.reload();
	}
}
