/*
 * Adapts the DeleteGroupAction callback to the list activity, so a selected group is opened
 * through openGroup.
 */
package com.elmelia.activity.addressbook;

class GroupsListChangeListener implements DeleteGroupAction {

    final GroupsListActivity activity;

    GroupsListChangeListener(GroupsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupSelected(Group group) {
        activity.openGroup(group);

    }
}
