/*
 * Keeps the activity's current folder tab in step with the pager by looking up the selected
 * position in the same tab list that the pager shows.
 */
package com.elmelia.activity.folderslist;

import android.support.v4.view.ViewPager;

import java.util.List;

class FolderPageChangeListener implements ViewPager.OnPageChangeListener {
	final FoldersListActivity activity;
	private final List folders;

	FolderPageChangeListener(FoldersListActivity activity, List folders) {
		this.activity = activity;
		this.folders = folders;
	}

	@Override
	public void onPageScrollStateChanged(int pos) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The raw list is cast per element, so the list passed in must hold FolderTab values in
		// pager order.
		activity.currentFolder = (FolderTab) folders.get(position);
		activity.notifyFolderChanged();
	}
}
