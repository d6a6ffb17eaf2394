/*
 * Click listener that asks the groups-list activity to create a group on any click, ignoring which
 * view was clicked.
 */
package com.elmelia.activity.addressbook;

import android.view.View;

class GroupsListAddClickListener implements View.OnClickListener {

    final GroupsListActivity activity;

    GroupsListAddClickListener(GroupsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.createGroup();
    }
}
