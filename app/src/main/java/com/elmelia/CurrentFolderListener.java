/*
 * Forwards folder events to a CurrentFolderTracker: onRefresh rereads the current folder and
 * onReset clears it.
 */
package com.elmelia;

import com.elmelia.accounts.FolderEventListener;

class CurrentFolderListener implements FolderEventListener {
	final CurrentFolderTracker tracker;

	CurrentFolderListener(CurrentFolderTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onRefresh() {
		tracker.refresh();
	}

	@Override
	public void onReset() {
		tracker.reset();
	}
}
