/*
 * Forwards key-and-path callbacks to the presenter's folder-change handler.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.KeyValueCallback;

class FoldersFolderListener implements KeyValueCallback {
	final FoldersListPresenter3 presenter;

	FoldersFolderListener(FoldersListPresenter3 presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onKeyValue(String key, String path) {
		presenter.onFolderChanged(key, path);
	}
}
