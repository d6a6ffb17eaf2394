/*
 * Forwards each mailbox operation result to the owning FolderChooser, which shows it on the UI
 * thread.
 */
package com.elmelia.foldersel;

import com.elmelia.Task;
import com.elmelia.operations.ResultListener;

class ResultForwarder implements ResultListener {
	final FolderChooser owner;

	ResultForwarder(FolderChooser owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Task result) {
		owner.postResult(result);
	}
}
