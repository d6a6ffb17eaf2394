/*
 * Handles a change to afterDeleteGoto by storing the new String on the activity's preferences,
 * saving it, then refreshing the summaries.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class AfterDeleteGotoListener implements Preference.OnPreferenceChangeListener {

    final GlobalPreferencesActivity activity;

    AfterDeleteGotoListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        activity.preferences.afterDeleteGoto = (String) newValue;
        activity.preferences.save();
        activity.updateSummaries();
        // Returning true lets the Preference keep the new value as well.
        return true;
    }
}
