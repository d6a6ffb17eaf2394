/*
 * On click, asks the activity to open the mbox export and reports the click as handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class MboxExportClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    MboxExportClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.openMboxExport();
        return true;
    }
}
