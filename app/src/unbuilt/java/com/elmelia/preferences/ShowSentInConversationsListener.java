/*
 * Stores the new showSentInConversations flag on the activity's prefs, saves it, then refreshes
 * the shown values.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class ShowSentInConversationsListener implements Preference.OnPreferenceChangeListener {

    final GlobalPreferencesActivity activity;

    ShowSentInConversationsListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // newValue must be a Boolean, or this cast throws.
        activity.prefs.showSentInConversations = (Boolean) newValue;
        activity.prefs.save();
        activity.refreshValues();
        return true;
    }
}
