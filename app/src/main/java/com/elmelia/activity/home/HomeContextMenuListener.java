/*
 * Builds the context menu for a long-pressed row of the home list. The row's position is looked up
 * in the activity's concatAdapter, and the kind of item found decides which of the activity's menu
 * builders fills the menu.
 */
package com.elmelia.activity.home;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.models.Bookmark;

class HomeContextMenuListener implements View.OnCreateContextMenuListener {

	final HomeActivity activity;

	HomeContextMenuListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The cast assumes the listener is registered on an AdapterView, which supplies
		// AdapterContextMenuInfo.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		Object item = activity.concatAdapter.getItem(info.position);

		Track.it("********** 1", "Dev");
		// A null item is a header row, matched by view identity. A null row that is neither header
		// gets no menu.
		if (item == null) {
			if (info.targetView == activity.accountsHeader) {
				Track.it("********** 2", "Dev");
				activity.createAccountsMenu(menu);
			} else if (info.targetView == activity.bookmarksHeader) {
				Track.it("********** 3", "Dev");
				activity.createBookmarksMenu(menu);
			}
			return;
		}

		// Items of any other type fall through and leave the menu empty.
		if (item instanceof AccountItem) {
			AccountItem account = (AccountItem) item;
			activity.createAccountMenu(menu, account);
			return;
		}

		if (item instanceof Bookmark) {
			Bookmark bookmark = (Bookmark) item;
			activity.createBookmarkMenu(menu, bookmark);
			return;
		}
	}
}
