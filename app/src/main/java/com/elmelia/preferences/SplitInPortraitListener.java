/*
 * Stores the new splitInPortrait flag on the activity's preferences, saves it, then refreshes the
 * summaries.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class SplitInPortraitListener implements Preference.OnPreferenceChangeListener {

    final GlobalPreferencesActivity activity;

    SplitInPortraitListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // The cast needs a Boolean newValue; any other type throws ClassCastException.
        activity.preferences.splitInPortrait = (Boolean) newValue;
        activity.preferences.save();
        activity.updateSummaries();
        return true;
    }
}
