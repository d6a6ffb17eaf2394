/*
 * One instance is shared by all four tab icons; a long press shows a toast with that tab's label
 * and does not switch tabs.
 */
package com.elmelia.activity.home;

import android.view.View;

import com.elmelia.Strings;
import com.jalnetor.pgp.UnexpectedException;

class TabLongClickListener implements View.OnLongClickListener {
	final DrawerTabs tabs;

	TabLongClickListener(DrawerTabs tabs) {
		this.tabs = tabs;
	}

	@Override
	public boolean onLongClick(View v) {
		if (v == tabs.accountsIcon) {
			tabs.activity.toast(Strings.accounts());
		} else if (v == tabs.bookmarksIcon) {
			tabs.activity.toast(Strings.bookmarks());
		} else if (v == tabs.recentIcon) {
			tabs.activity.toast(Strings.recent());
		} else if (v == tabs.newMailIcon) {
			tabs.activity.toast(Strings.newMail());
		} else {
			throw new UnexpectedException();
		}
		
		// Returning true tells Android the long press was handled, so no click follows it.
		return true;
	}
}
