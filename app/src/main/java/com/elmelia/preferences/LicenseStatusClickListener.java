/*
 * On click, asks the activity to show the license status and reports the click as handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class LicenseStatusClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    LicenseStatusClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.showLicenseStatus();
        return true;
    }
}
