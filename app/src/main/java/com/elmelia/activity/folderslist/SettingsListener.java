/*
 * Turns a RefreshEvent into opening settings on the fragment, unless the fragment's activity is
 * already destroyed.
 */
package com.elmelia.activity.folderslist;

class SettingsListener implements RefreshEvent {
	final FoldersListFragment fragment;

	SettingsListener(FoldersListFragment foldersListFragment) {
		this.fragment = foldersListFragment;
	}

	@Override
	public void onRefreshRequested() {
		if (fragment.isActivityDestroyed()) {
			return;
		}

		fragment.openSettings();
	}
}
