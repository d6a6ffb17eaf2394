/*
 * Stores the new showCombinedInbox flag on the activity's preferences, saves it, then refreshes
 * the summaries.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class ShowCombinedInboxListener implements Preference.OnPreferenceChangeListener {

    final GlobalPreferencesActivity activity;

    ShowCombinedInboxListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        activity.preferences.showCombinedInbox = (Boolean) newValue;
        activity.preferences.save();
        activity.updateSummaries();
        // Returning true lets the Preference itself accept the change as well.
        return true;
    }
}
