/*
 * Turns a FolderSelectListener event into the folder details dialog, unless the fragment's
 * activity is already destroyed.
 */
package com.elmelia.activity.folderslist;

class FolderSelectedListener implements FolderSelectListener {
	final FoldersListFragment fragment;

	FolderSelectedListener(FoldersListFragment foldersListFragment) {
		this.fragment = foldersListFragment;
	}

	@Override
	public void onFolderSelected(FolderItem item) {
		if (fragment.isActivityDestroyed()) {
			return;
		}

		fragment.showFolderDetails(item);
	}
}
