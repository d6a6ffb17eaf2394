/*
 * Turns a menu event into a folder refresh on the fragment, unless the fragment's activity is
 * already destroyed.
 */
package com.elmelia.activity.folderslist;

class RefreshListener implements MenuEventListener {
	final FoldersListFragment fragment;

	RefreshListener(FoldersListFragment foldersListFragment) {
		this.fragment = foldersListFragment;
	}

	@Override
	public void onMenuEvent() {
		if (fragment.isActivityDestroyed()) {
			return;
		}

		fragment.refreshFolders();
	}
}
