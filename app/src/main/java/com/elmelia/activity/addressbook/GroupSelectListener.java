/*
 * Forwards each onGroupSelect callback, with the group unchanged, to the same-named method on the
 * list activity it holds.
 */
package com.elmelia.activity.addressbook;

class GroupSelectListener implements GroupSelectCallback {
	
	final GroupsListActivity activity;
	
	GroupSelectListener(GroupsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGroupSelect(Group group) {
		activity.onGroupSelect(group);
	}

}
