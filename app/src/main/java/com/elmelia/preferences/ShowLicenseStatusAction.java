/*
 * Click handler that asks the activity to show its license status, without reading the clicked
 * item.
 */
package com.elmelia.preferences;

class ShowLicenseStatusAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    ShowLicenseStatusAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        this.activity.showLicenseStatus();
    }
}
