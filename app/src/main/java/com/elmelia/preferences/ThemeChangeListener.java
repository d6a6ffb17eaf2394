/*
 * Stores the chosen theme, saves it and refreshes the summaries.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class ThemeChangeListener implements Preference.OnPreferenceChangeListener {
    final GlobalPreferencesActivity activity;

    ThemeChangeListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The theme arrives as a ListPreference string and is parsed to an int; a non-numeric
        // value throws before anything is saved.
        activity.preferences.theme = Integer.parseInt((String) newValue);
        activity.preferences.save();
        activity.updateSummaries();
        return true;
    }
}
