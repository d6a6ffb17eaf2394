package com.elmelia.preferences;

import com.elmelia.importexport.ImportExportActivity;

class ImportAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    ImportAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        // Starts the import flow of ImportExportActivity with the current theme id.
        ImportExportActivity.startImport(this.activity.getThemeId());
    }
}
