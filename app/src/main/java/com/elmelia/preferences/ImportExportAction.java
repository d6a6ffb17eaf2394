/*
 * Click handler that calls ImportExportActivity.launchExport with the context returned by the
 * activity's getActivityContext. It does not read the clicked item.
 */
package com.elmelia.preferences;

import com.elmelia.importexport.ImportExportActivity;

class ImportExportAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    ImportExportAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        ImportExportActivity.launchExport(this.activity.getActivityContext());
    }
}
