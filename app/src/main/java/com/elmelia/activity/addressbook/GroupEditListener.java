/*
 * Implements GroupEditCallback by holding one list activity reference. The group passes through
 * unchanged and unchecked, including when it is null.
 */
package com.elmelia.activity.addressbook;

/**
 * Forwards the group to edit to GroupsListActivity.openGroupEditor.
 */
class GroupEditListener implements GroupEditCallback {
	
	final GroupsListActivity activity;
	
	GroupEditListener(GroupsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGroupEdit(Group group) {
		activity.openGroupEditor(group);
	}

}
