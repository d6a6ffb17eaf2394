/*
 * Holds a single GroupsListActivity reference and ignores which view was clicked, so each click
 * leads to one createGroup call.
 */
package com.elmelia.activity.addressbook;

import android.view.View;

/**
 * Add button handler; calls GroupsListActivity.createGroup.
 */
class AddGroupClickListener implements View.OnClickListener {
	
	final GroupsListActivity activity;
	
	AddGroupClickListener(GroupsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.createGroup();
	}

}
