/*
 * Stores the notification icon number parsed from the list value on prefs, saves it, then
 * refreshes the values.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class NotificationIconListener implements Preference.OnPreferenceChangeListener {

    final GlobalPreferencesActivity activity;

    NotificationIconListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // A String such as "2" becomes 2. Non-numeric text makes parseInt throw
        // NumberFormatException.
        activity.prefs.notificationIcon = Integer.parseInt((String) newValue);
        activity.prefs.save();
        activity.refreshValues();
        return true;
    }
}
