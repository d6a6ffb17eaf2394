/*
 * On click, asks the activity to open its subject color picker and reports the click as handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class SubjectColorClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    SubjectColorClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.openSubjectColorPicker();
        return true;
    }
}
