/*
 * On a DestroyEvent, sets the presenter's loaded flag, which its loader and refresh callbacks
 * check before touching the view.
 */
package com.elmelia.activity.folderslist;

class LoadedFlagListener implements DestroyEvent {
	final FoldersListPresenter2 presenter;

	LoadedFlagListener(FoldersListPresenter2 presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onDestroyed() {
		presenter.loaded = true;
	}
}
