/*
 * Opens the global preferences screen with the activity's context when the preference is clicked,
 * and returns true so the click counts as handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class GlobalPreferencesClickListener implements Preference.OnPreferenceClickListener {
    final AccountPreferencesActivity activity;

    GlobalPreferencesClickListener(AccountPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        GlobalPreferencesActivity.start(activity.getContext());
        return true;
    }
}
