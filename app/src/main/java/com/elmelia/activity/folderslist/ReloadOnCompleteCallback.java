/*
 * Completion callback that reloads the owning FolderListModel once the awaited operation reports
 * completion.
 */
package com.elmelia.activity.folderslist;

class ReloadOnCompleteCallback implements CompletionCallback{
	final FolderListModel owner;
	ReloadOnCompleteCallback(FolderListModel owner) {
		this.owner=owner;
	}
	@Override
	public void onComplete() {
		owner.reload();
	}
}
