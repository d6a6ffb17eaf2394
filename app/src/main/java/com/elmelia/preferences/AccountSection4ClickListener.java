/*
 * On a preference click, asks the activity to open its folder picker with the code 4, then returns
 * true so the click counts as consumed.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class AccountSection4ClickListener implements Preference.OnPreferenceClickListener {
    final AccountPreferencesActivity activity;

    AccountSection4ClickListener(AccountPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.openFolderPicker(4);
        return true;
    }
}
