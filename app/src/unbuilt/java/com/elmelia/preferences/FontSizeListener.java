/*
 * Stores a new font size parsed from the list value, saves it, refreshes the values, then calls
 * CommonHelper.restartApp.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.codecs.CommonHelper;

class FontSizeListener implements Preference.OnPreferenceChangeListener {

    final GlobalPreferencesActivity activity;

    FontSizeListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // The value arrives as a String, so "14" becomes 14. Non-numeric text makes parseInt
        // throw.
        activity.prefs.fontSize = Integer.parseInt((String) newValue);
        activity.prefs.save();
        activity.refreshValues();
        // Runs only after the new size has been saved and the values refreshed.
        CommonHelper.restartApp();
        return true;
    }
}
