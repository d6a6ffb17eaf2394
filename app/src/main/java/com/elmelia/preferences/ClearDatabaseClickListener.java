/*
 * On click, hands off to the activity's confirmClearDatabase and reports the click as handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class ClearDatabaseClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    ClearDatabaseClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.confirmClearDatabase();
        return true;
    }
}
