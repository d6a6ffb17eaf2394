/*
 * Click handler that asks the activity to open its mbox export, without reading the clicked item.
 */
package com.elmelia.preferences;

class ExportMboxAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    ExportMboxAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        this.activity.openMboxExport();
    }
}
