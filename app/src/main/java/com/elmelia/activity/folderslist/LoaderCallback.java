/*
 * Receives folder-list task results and passes them to FoldersLoader.handleResult.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.Task;
import com.elmelia.operations.ResultListener;

class LoaderCallback implements ResultListener {
	final FoldersLoader loader;

	LoaderCallback(FoldersLoader loadFoldersTask) {
		this.loader = loadFoldersTask;
	}

	@Override
	public void onResult(Task t) {
		// The presenter's loaded flag is set on DestroyEvent, so results arriving after the
		// fragment is destroyed are discarded here.
		if (loader.presenter.isLoaded()) {
			return;
		}

		loader.handleResult(t);
	}
}
