/*
 * One instance is shared by all four tab icons, and it maps the clicked view to its tab id by
 * object identity.
 */
package com.elmelia.activity.home;

import android.view.View;

import com.jalnetor.pgp.UnexpectedException;

class TabClickListener implements View.OnClickListener {
	final DrawerTabs tabs;

	TabClickListener(DrawerTabs tabs) {
		this.tabs = tabs;
	}

	@Override
	public void onClick(View v) {
		int newSelectedTab;
		if (v == tabs.accountsIcon) {
			newSelectedTab = DrawerTabs.ACCOUNTS_TAB;
		} else if (v == tabs.bookmarksIcon) {
			newSelectedTab = DrawerTabs.BOOKMARKS_TAB;
		} else if (v == tabs.recentIcon) {
			newSelectedTab = DrawerTabs.RECENT_TAB;
		} else if (v == tabs.newMailIcon) {
			newSelectedTab = DrawerTabs.NEW_MAIL_TAB;
		} else {
			throw new UnexpectedException();
		}
		// Storing the index first fires onTabChanged, then refreshTabs restyles the icons for the
		// new index; an unknown view throws before anything changes.
		tabs.setSelectedTab(newSelectedTab);
		tabs.refreshTabs();
	}
}
