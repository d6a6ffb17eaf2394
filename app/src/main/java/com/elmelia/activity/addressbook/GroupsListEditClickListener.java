/*
 * Click listener that calls the groups-list activity's showHelp on any click; the view argument is
 * not used.
 */
package com.elmelia.activity.addressbook;

import android.view.View;

class GroupsListEditClickListener implements View.OnClickListener {

    final GroupsListActivity activity;

    GroupsListEditClickListener(GroupsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showHelp();
    }
}
