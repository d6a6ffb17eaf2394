/*
 * Click handler that asks the activity to open its mbox import, without reading the clicked item.
 */
package com.elmelia.preferences;

class ImportMboxAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    ImportMboxAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        this.activity.openMboxImport();
    }
}
