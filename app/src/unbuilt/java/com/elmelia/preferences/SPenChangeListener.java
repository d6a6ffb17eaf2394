/*
 * Change listener that stores the new boolean as isSPenDevice, saves the preferences and refreshes
 * the shown values. It returns true so Android keeps the new state too.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class SPenChangeListener implements Preference.OnPreferenceChangeListener {

    final GlobalPreferencesActivity activity;
    SPenChangeListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preferenceChange, Object newValue) {
        // A null or non-Boolean newValue throws here.
        this.activity.prefs.isSPenDevice = (Boolean)newValue;
        this.activity.prefs.save();
        this.activity.refreshValues();
        return true;
    }
}
