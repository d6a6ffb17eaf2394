/*
 * Stores the message text size parsed from the list value on prefs, saves it, then refreshes the
 * shown values.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class MessageTextSizeListener implements Preference.OnPreferenceChangeListener {

    final GlobalPreferencesActivity activity;

    MessageTextSizeListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // Text such as "16" becomes 16. Anything non-numeric makes parseInt throw
        // NumberFormatException.
        activity.prefs.messageTextSize = Integer.parseInt((String) newValue);
        activity.prefs.save();
        activity.refreshValues();
        return true;
    }
}
