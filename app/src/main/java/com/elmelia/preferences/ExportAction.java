package com.elmelia.preferences;

import com.elmelia.importexport.ImportExportActivity;

class ExportAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    ExportAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        // Starts the settings restore flow (the settings file) of ImportExportActivity.
        ImportExportActivity.launchImportFile(this.activity.getActivity());
    }
}
