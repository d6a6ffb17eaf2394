/*
 * Holds one GroupsListActivity reference and ignores the clicked view, so every click results in a
 * single refreshList call.
 */
package com.elmelia.activity.addressbook;

import android.view.View;

/**
 * Refresh button handler; calls GroupsListActivity.refreshList.
 */
class RefreshClickListener implements View.OnClickListener {
	
	final GroupsListActivity activity;
	
	RefreshClickListener(GroupsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.refreshList();
	}

}
