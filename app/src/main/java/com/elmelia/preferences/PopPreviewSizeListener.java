/*
 * Stores the POP3 preview size chosen in a list preference on the activity's preferences, saves
 * it, then updates the summaries.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class PopPreviewSizeListener implements Preference.OnPreferenceChangeListener {

    final GlobalPreferencesActivity activity;

    PopPreviewSizeListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // The value arrives as a String, so "50" becomes 50. A non-numeric string makes parseInt
        // throw NumberFormatException.
        activity.preferences.kilobytePreviewPOP3 = Integer.parseInt((String) newValue);
        activity.preferences.save();
        activity.updateSummaries();
        return true;
    }
}
