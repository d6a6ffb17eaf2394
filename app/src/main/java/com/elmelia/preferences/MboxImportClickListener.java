/*
 * On click, asks the activity to open the mbox import and reports the click as handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class MboxImportClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    MboxImportClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.openMboxImport();
        return true;
    }
}
