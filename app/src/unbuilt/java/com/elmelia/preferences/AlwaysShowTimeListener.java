/*
 * Handles the alwayShowTime switch: raises the activity's restart flag, stores and saves the flag
 * on prefs, then refreshes the values.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class AlwaysShowTimeListener implements Preference.OnPreferenceChangeListener {

    final GlobalPreferencesActivity activity;

    AlwaysShowTimeListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // Raised before the save, so it stays set even if save throws.
        activity.shouldRestartApplication = true;
        activity.prefs.alwayShowTime = (Boolean) newValue;
        activity.prefs.save();
        activity.refreshValues();
        return true;
    }
}
