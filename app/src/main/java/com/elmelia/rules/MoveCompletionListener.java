/*
 * Completion callback for a server-side move that refreshes the message counts of the two folders
 * it was given.
 */
package com.elmelia.rules;

import com.elmelia.Task;
import com.elmelia.operations.ResultListener;
import com.elmelia.parsing.MailUtils;

class MoveCompletionListener implements ResultListener {
	final ServerMoveAction owner;
	private final String folderName;
	private final String targetPath;

	MoveCompletionListener(ServerMoveAction owner, String folderName, String targetPath) {
		this.owner = owner;
		this.folderName = folderName;
		this.targetPath = targetPath;
	}


	@Override
	public void onResult(Task task) {
		// The Task argument is not read, so the refresh runs for any result.
		MailUtils.refreshFolderCounts(folderName, targetPath);
	}
}
