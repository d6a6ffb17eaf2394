/*
 * Stores the new isMobileView flag on the activity's preferences, saves it, then refreshes the
 * summaries.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class IsMobileViewListener implements Preference.OnPreferenceChangeListener {

    final GlobalPreferencesActivity activity;

    IsMobileViewListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        activity.preferences.isMobileView = (Boolean) newValue;
        activity.preferences.save();
        activity.updateSummaries();
        // Returning true lets the Preference also accept the new value.
        return true;
    }
}
