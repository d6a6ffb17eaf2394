/*
 * Turns a ShowMenuEvent from the host into a presenter call that clears the account's recent
 * folders, unless the fragment's activity is already destroyed.
 */
package com.elmelia.activity.folderslist;

class SyncListener implements ShowMenuEvent {
	final FoldersListFragment fragment;

	SyncListener(FoldersListFragment foldersListFragment) {
		this.fragment = foldersListFragment;
	}

	@Override
	public void onShowMenu() {
		if (fragment.isActivityDestroyed()) {
			return;
		}

		fragment.presenter.markAccountSynced();
	}
}
