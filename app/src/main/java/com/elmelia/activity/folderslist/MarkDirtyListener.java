/*
 * On a DestroyEvent, sets the loaded flag on the FolderOperations instance it was built with.
 */
package com.elmelia.activity.folderslist;

class MarkDirtyListener implements DestroyEvent {
	final FolderOperations state;

	MarkDirtyListener(FolderOperations folderUpdater) {
		this.state = folderUpdater;
	}

	@Override
	public void onDestroyed() {
		state.loaded = true;
	}
}
