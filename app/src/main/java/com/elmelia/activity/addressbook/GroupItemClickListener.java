/*
 * Item click listener that passes only the clicked row view to the list activity's onItemClicked;
 * position, id and parent are discarded.
 */
package com.elmelia.activity.addressbook;

import android.view.View;
import android.widget.AdapterView;

class GroupItemClickListener implements AdapterView.OnItemClickListener {
	
	final GroupsListActivity activity;
	
	GroupItemClickListener(GroupsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.onItemClicked(view);
	}

}
