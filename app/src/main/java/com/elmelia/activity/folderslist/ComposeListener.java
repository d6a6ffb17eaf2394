/*
 * Turns a compose event into the fragment's compose screen, unless the fragment's activity is
 * already destroyed.
 */
package com.elmelia.activity.folderslist;

class ComposeListener implements OnCompose {
	final FoldersListFragment fragment;

	ComposeListener(FoldersListFragment foldersListFragment) {
		this.fragment = foldersListFragment;
	}

	@Override
	public void onCompose() {
		if (fragment.isActivityDestroyed()) {
			return;
		}

		fragment.openCompose();
	}
}
