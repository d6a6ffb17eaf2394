/*
 * Turns a TabRefreshListener refresh event into opening the home screen, unless the fragment's
 * activity is already destroyed.
 */
package com.elmelia.activity.folderslist;

class HomeListener implements TabRefreshListener {
	final FoldersListFragment fragment;

	HomeListener(FoldersListFragment foldersListFragment) {
		this.fragment = foldersListFragment;
	}

	@Override
	public void onRefresh() {
		if (fragment.isActivityDestroyed()) {
			return;
		}

		fragment.openHome();
	}
}
