package com.elmelia.preferences;

import com.elmelia.importexport.ImportExportActivity;

class ExportAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    ExportAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        // Starts the settings restore flow of ImportExportActivity with the current theme id.
        ImportExportActivity.startSettingsRestore(this.activity.getThemeId());
    }
}
