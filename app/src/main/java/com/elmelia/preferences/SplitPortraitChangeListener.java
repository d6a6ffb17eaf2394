/*
 * Stores the checkbox's new state as the portrait split-screen setting, saves it and refreshes the
 * summaries.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class SplitPortraitChangeListener implements Preference.OnPreferenceChangeListener {
    final GlobalPreferencesActivity activity;

    SplitPortraitChangeListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast holds because a CheckBoxPreference reports its change as a Boolean.
        activity.preferences.splitInPortrait = (Boolean) newValue;
        activity.preferences.save();
        activity.updateSummaries();
        return true;
    }
}
