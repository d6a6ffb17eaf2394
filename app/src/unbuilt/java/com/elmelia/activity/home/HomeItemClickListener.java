/*
 * Handles taps on the home list. Header rows toggle the expanded flag of their section in
 * Preferences, and account and bookmark rows open through the activity.
 */
package com.elmelia.activity.home;

import android.view.View;
import android.widget.AdapterView;

import com.elmelia.models.Bookmark;
import com.elmelia.preferences.Preferences;

class HomeItemClickListener implements AdapterView.OnItemClickListener {

	final HomeActivity activity;

	HomeItemClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = activity.concatAdapter.getItem(position);

		if (item == null) {
			if (view == activity.accountsHeader) {
				// The accounts header toggles only when bookmarks exist. The bookmarks header
				// always toggles.
				if (activity.hasBookmarks()) {
					// The loaded copy is changed and then saved back, so the new expanded state
					// persists.
					Preferences p = Preferences.loadCopy();
					p.accountsExpanded = !p.accountsExpanded;
					p.save();
				}
			} else if (view == activity.bookmarksHeader) {
				Preferences p = Preferences.loadCopy();
				p.bookmarksExpanded = !p.bookmarksExpanded;
				p.save();
			}
			// The list is refreshed for every null row, even when nothing was toggled.
			activity.refreshList();
			return;
		}

		if (item instanceof AccountItem) {
			AccountItem account = (AccountItem) item;
			activity.openAccount(account);
			return;
		}

		if (item instanceof Bookmark) {
			Bookmark bookmark = (Bookmark) item;
			activity.openBookmark(bookmark);
			return;
		}
	}
}
