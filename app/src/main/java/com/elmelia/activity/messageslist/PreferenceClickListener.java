/*
 * On click, sets the lowest preference bit, saves, then fires PreferencesChangedListener; bits 6
 * become 7 and 7 stays 7, so repeated clicks change nothing further.
 */
package com.elmelia.activity.messageslist;

import android.view.View;

import com.elmelia.preferences.Preferences;

class PreferenceClickListener implements View.OnClickListener {
    final MessagesListFragment owner;

    PreferenceClickListener(MessagesListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        Preferences p = Preferences.load();
        p.bits |= 1;
        p.save();
        owner.eventBus.get(PreferencesChangedListener.class).fire();
    }
}
