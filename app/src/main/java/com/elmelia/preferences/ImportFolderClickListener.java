/*
 * On click, starts the folder import flow of ImportExportActivity from the activity context and
 * reports the click as handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.importexport.ImportExportActivity;

class ImportFolderClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    ImportFolderClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ImportExportActivity.launchImportFolder(activity.getActivityContext());
        return true;
    }
}
