/*
 * On click, starts the file import flow of ImportExportActivity from the activity context and
 * reports the click as handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.importexport.ImportExportActivity;

class ImportFileClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    ImportFileClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ImportExportActivity.launchImportFile(activity.getActivityContext());
        return true;
    }
}
