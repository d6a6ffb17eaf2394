/*
 * Handles the oldCheckboxes switch: raises the activity's restart flag, stores and saves the flag
 * on prefs, then refreshes the shown values.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class OldCheckboxesListener implements Preference.OnPreferenceChangeListener {

    final GlobalPreferencesActivity activity;

    OldCheckboxesListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // Set before save, so the flag stays raised even if save throws.
        activity.shouldRestartApplication = true;
        activity.prefs.oldCheckboxes = (Boolean) newValue;
        activity.prefs.save();
        activity.refreshValues();
        return true;
    }
}
