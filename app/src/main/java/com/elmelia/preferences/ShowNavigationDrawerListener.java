/*
 * Stores the new showNavigationDrawerOnOpen flag on the activity's preferences, saves it, then
 * refreshes the summaries.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class ShowNavigationDrawerListener implements Preference.OnPreferenceChangeListener {

    final GlobalPreferencesActivity activity;

    ShowNavigationDrawerListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        activity.preferences.showNavigationDrawerOnOpen = (Boolean) newValue;
        activity.preferences.save();
        activity.updateSummaries();
        // Returning true lets the Preference keep this value as well.
        return true;
    }
}
