/*
 * Forwards every checked-state change from any check box to its owning NotificationChannelsDialog,
 * ignoring which box changed and its new state.
 */
package com.elmelia.preferences;

import android.widget.CompoundButton;

class ChannelCheckListener implements CompoundButton.OnCheckedChangeListener {
    final NotificationChannelsDialog owner;

    ChannelCheckListener(NotificationChannelsDialog owner) {
        this.owner = owner;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.saveFromViews();
    }
}
