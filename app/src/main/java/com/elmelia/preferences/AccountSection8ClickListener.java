/*
 * When the preference is clicked, opens the activity's folder picker with the code 8 and returns
 * true to report the click as handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class AccountSection8ClickListener implements Preference.OnPreferenceClickListener {
    final AccountPreferencesActivity activity;

    AccountSection8ClickListener(AccountPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.openFolderPicker(8);
        return true;
    }
}
