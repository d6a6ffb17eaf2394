/*
 * Stores the new promptForDeleteOptions flag on the activity's preferences, saves it, then
 * refreshes the summaries.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class PromptForDeleteOptionsListener implements Preference.OnPreferenceChangeListener {

    final GlobalPreferencesActivity activity;

    PromptForDeleteOptionsListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        activity.preferences.promptForDeleteOptions = (Boolean) newValue;
        activity.preferences.save();
        activity.updateSummaries();
        // True lets the Preference also record the value.
        return true;
    }
}
