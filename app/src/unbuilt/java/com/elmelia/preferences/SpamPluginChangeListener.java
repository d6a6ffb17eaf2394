/*
 * Change listener that stores the new boolean as isSpamPluginEnabled, saves the preferences and
 * refreshes the shown values. It returns true so Android keeps the new state too.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class SpamPluginChangeListener implements Preference.OnPreferenceChangeListener {

    final GlobalPreferencesActivity activity;
    SpamPluginChangeListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onPreferenceChange(Preference preferenceChange, Object newValue) {
        // A null or non-Boolean newValue throws here.
        this.activity.prefs.isSpamPluginEnabled = (Boolean)newValue;
        this.activity.prefs.save();
        this.activity.refreshValues();
        return true;
    }
}
