/*
 * Stores the checkbox's new state as the spam plugin switch, saves it and refreshes the summaries.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class SpamPluginChangeListener implements Preference.OnPreferenceChangeListener {
    final GlobalPreferencesActivity activity;

    SpamPluginChangeListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast holds because a CheckBoxPreference reports its change as a Boolean.
        activity.preferences.isSpamPluginEnabled = (Boolean) newValue;
        activity.preferences.save();
        activity.updateSummaries();
        return true;
    }
}
