/*
 * When the adapter asks for a folder's children, tells listeners which folder was chosen and where
 * the list was scrolled.
 */
package com.elmelia.activity.folderslist;

class ScrollPositionSaver implements FolderNameListener {
	final FoldersListFragment fragment;

	ScrollPositionSaver(FoldersListFragment foldersListFragment) {
		this.fragment = foldersListFragment;
	}

	@Override
	public void onChildrenRequested(String folder) {
		// Publishes synchronously, so listeners see the first visible position before the list
		// changes. Together with the tab, that position lets the list be restored later.
		fragment.events.getSyncPublisher(FolderChangeCallback.class).onFolderChanged(fragment.args.tab, folder, fragment.listView.getFirstVisiblePosition());
	}
}
