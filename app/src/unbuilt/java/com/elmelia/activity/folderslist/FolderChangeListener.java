/*
 * Listens for unread-count changes and refreshes the whole folder list on the UI thread.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.cache.UnreadCountListener;

class FolderChangeListener implements UnreadCountListener {
	final FoldersListFragment fragment;

	FolderChangeListener(FoldersListFragment foldersListFragment) {
		this.fragment = foldersListFragment;
	}

	@Override
	public void onUnreadChanged(String account, String folder) {
		// Account and folder are ignored, and every visible row is redrawn. The notify step is
		// posted because this callback may arrive off the UI thread.
		fragment.runOnUiThread(new NotifyDataSetChangedTask(this));
	}
}
