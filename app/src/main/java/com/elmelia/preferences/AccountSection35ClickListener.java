/*
 * Preference click listener that opens the activity's folder picker with the code 35 and returns
 * true, which tells Android the click was handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class AccountSection35ClickListener implements Preference.OnPreferenceClickListener {
    final AccountPreferencesActivity activity;

    AccountSection35ClickListener(AccountPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.openFolderPicker(35);
        return true;
    }
}
