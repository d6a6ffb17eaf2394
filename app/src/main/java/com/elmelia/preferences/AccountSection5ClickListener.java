/*
 * Preference click listener that calls the activity's openFolderPicker with 5 and returns true,
 * which marks the click as handled for Android.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class AccountSection5ClickListener implements Preference.OnPreferenceClickListener {
    final AccountPreferencesActivity activity;

    AccountSection5ClickListener(AccountPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.openFolderPicker(5);
        return true;
    }
}
