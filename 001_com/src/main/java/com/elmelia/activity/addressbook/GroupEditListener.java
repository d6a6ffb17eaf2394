package com.elmelia.activity.addressbook;

/**
 * Forwards the group to edit to GroupsListActivity.onGroupEdit.
 */
class GroupEditListener implements GroupEditCallback {
	
	final GroupsListActivity activity;
	
	GroupEditListener(GroupsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGroupEdit(Group group) {
		activity.onGroupEdit(group);
	}

}
