/*
 * Positive-button handler for NotificationChannelsDialog; it saves the owner's preferences only
 * when the user confirms, ignoring which button index was passed.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

class NotificationChannelsOkListener implements DialogInterface.OnClickListener {
    final NotificationChannelsDialog owner;

    NotificationChannelsOkListener(NotificationChannelsDialog owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.preferences.save();
    }
}
