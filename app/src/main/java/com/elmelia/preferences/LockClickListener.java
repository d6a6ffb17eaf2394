/*
 * On click, opens the lock settings screen from the activity context and reports the click as
 * handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class LockClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    LockClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LockPreferencesActivity.start(activity.getActivityContext());
        return true;
    }
}
