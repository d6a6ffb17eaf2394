/*
 * Runnable that scrolls the fragment's list so the given position sits at the top edge.
 */
package com.elmelia.activity.folderslist;

class ScrollToPositionTask implements Runnable {
	private final int position;
	final FoldersListFragment fragment;

	ScrollToPositionTask(FoldersListFragment foldersListFragment, int position) {
		this.fragment = foldersListFragment;
		this.position = position;
	}

	@Override
	public void run() {
		// A top offset of 0 puts the item flush with the top of the list.
		fragment.listView.setSelectionFromTop(position, 0);
	}
}
