/*
 * Stores the checkbox's new state as the crypto bar setting for the compose screen, saves it and
 * refreshes the summaries.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class CryptoBarChangeListener implements Preference.OnPreferenceChangeListener {
    final GlobalPreferencesActivity activity;

    CryptoBarChangeListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast holds because a CheckBoxPreference reports its change as a Boolean.
        activity.preferences.showCryptoBarOnComposeScreen = (Boolean) newValue;
        activity.preferences.save();
        activity.updateSummaries();
        return true;
    }
}
