/*
 * Item callback that starts GroupsListActivity with the activity's context. The PreferenceItem it
 * receives is not used.
 */
package com.elmelia.preferences;

import com.elmelia.activity.addressbook.GroupsListActivity;

class OpenGroupsAction implements ItemCallback {

    final GlobalPreferencesActivity activity;

    OpenGroupsAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem i) {
        GroupsListActivity.start(activity.getContext());
    }
}
