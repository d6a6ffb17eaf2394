package com.elmelia.activity.folderslist;

import com.elmelia.Task;
import com.elmelia.operations.ResultListener;

/**
 * Passes the folder task's result to the folder operations.
 */
class FolderTaskListener implements ResultListener {
	final FolderOperations owner;

	FolderTaskListener(FolderOperations owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Task result) {
		owner.onFolderLoaded(result);
	}
}
