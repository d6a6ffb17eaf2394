/*
 * Keeps FoldersListActivity.selectedTab in step with the ViewPager and invalidates the options
 * menu on each page selection. This makes the menu get rebuilt for the visible tab. Scroll events
 * are ignored.
 */
package com.elmelia.activity.folderslist;

import android.support.v4.view.ViewPager;

import java.util.List;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	final FoldersListActivity activity;
	private final List tabs;

	TabPageChangeListener(FoldersListActivity activity, List tabs) {
		this.activity = activity;
		this.tabs = tabs;
	}

	@Override
	public void onPageSelected(int position) {
		// The position indexes the same tab list that was given to the pager adapter.
		activity.selectedTab = (FolderListTab) this.tabs.get(position);
		activity.invalidateMenu();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
}
