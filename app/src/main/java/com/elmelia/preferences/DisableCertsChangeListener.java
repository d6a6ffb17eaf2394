/*
 * Stores the checkbox's new state as the certificate check setting, saves it and refreshes the
 * summaries.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class DisableCertsChangeListener implements Preference.OnPreferenceChangeListener {
    final GlobalPreferencesActivity activity;

    DisableCertsChangeListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast holds because a CheckBoxPreference reports its change as a Boolean.
        activity.preferences.disableCertsCheck = (Boolean) newValue;
        activity.preferences.save();
        activity.updateSummaries();
        return true;
    }
}
