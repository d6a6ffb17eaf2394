/*
 * Stores the new after-delete choice in the activity's shared preferences, saves it and refreshes
 * the summaries.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class AfterDeleteGotoChangeListener implements Preference.OnPreferenceChangeListener {
    final GlobalPreferencesActivity activity;

    AfterDeleteGotoChangeListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The field is set before updateSummaries runs, so the refreshed text can show the new
        // choice.
        activity.preferences.afterDeleteGoto = (String) newValue;
        activity.preferences.save();
        activity.updateSummaries();
        // Returning true lets the widget keep the new value as well.
        return true;
    }
}
