/*
 * On click, asks the activity to export its settings log and reports the click as handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class ExportSettingsLogClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    ExportSettingsLogClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.exportSettingsLog();
        return true;
    }
}
