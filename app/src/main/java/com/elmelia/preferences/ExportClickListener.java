/*
 * On click, starts the export flow of ImportExportActivity from the activity context and reports
 * the click as handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.importexport.ImportExportActivity;

class ExportClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    ExportClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ImportExportActivity.launchExport(activity.getActivityContext());
        return true;
    }
}
