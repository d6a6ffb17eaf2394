/*
 * Handles the conversation-mode switch: raises the restart flag, stores and saves
 * isConversationMode on prefs, then refreshes the values.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class ConversationModeListener implements Preference.OnPreferenceChangeListener {

    final GlobalPreferencesActivity activity;

    ConversationModeListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // Raised before the save, so it stays set even if save throws.
        activity.shouldRestartApplication = true;
        activity.prefs.isConversationMode = (Boolean) newValue;
        activity.prefs.save();
        activity.refreshValues();
        return true;
    }
}
