/*
 * Saves the dismissal of a hint and then asks the fragment's event bus to refresh.
 */
package com.elmelia.activity.messageslist;

import android.view.View;

import com.elmelia.preferences.Preferences;

class DismissHintClickListener implements View.OnClickListener {
    final MessagesListFragment owner;

    DismissHintClickListener(MessagesListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Preferences p = Preferences.loadCopy();
        // Sets the lowest bit and leaves the other bits as they were.
        p.bits |= 1;
        p.save();
        owner.eventBus.get(Refreshable.class).refresh();
    }
}
