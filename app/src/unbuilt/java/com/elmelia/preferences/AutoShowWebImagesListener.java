/*
 * Stores the new autoShowWebImages flag on the activity's prefs, saves it, then refreshes the
 * shown values.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class AutoShowWebImagesListener implements Preference.OnPreferenceChangeListener {

    final GlobalPreferencesActivity activity;

    AutoShowWebImagesListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // newValue must be a Boolean, or the cast throws.
        activity.prefs.autoShowWebImages = (Boolean) newValue;
        activity.prefs.save();
        activity.refreshValues();
        return true;
    }
}
