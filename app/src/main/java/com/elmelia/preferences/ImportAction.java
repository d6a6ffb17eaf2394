/*
 * Click handler that passes the result of the activity's getActivity to
 * ImportExportActivity.launchImportFolder. It does not read the clicked item.
 */
package com.elmelia.preferences;

import com.elmelia.importexport.ImportExportActivity;

class ImportAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    ImportAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        // Starts the import flow (the settings folder) of ImportExportActivity.
        ImportExportActivity.launchImportFolder(this.activity.getActivity());
    }
}
