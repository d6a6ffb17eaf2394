/*
 * Stores the text mode number parsed from the list value on prefs, saves it, then refreshes the
 * values.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class TextModeListener implements Preference.OnPreferenceChangeListener {

    final GlobalPreferencesActivity activity;

    TextModeListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // "1" becomes 1, and non-numeric text makes parseInt throw.
        activity.prefs.textMode = Integer.parseInt((String) newValue);
        activity.prefs.save();
        activity.refreshValues();
        return true;
    }
}
