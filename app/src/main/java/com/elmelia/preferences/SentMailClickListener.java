/*
 * On click, starts the sent mail preferences through startForNewAccount, passing the activity
 * itself and the account email from emailHolder, and returns true.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class SentMailClickListener implements Preference.OnPreferenceClickListener {
    final AccountPreferencesActivity activity;

    SentMailClickListener(AccountPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SentMailPrefsActivity.startForNewAccount(activity, activity.emailHolder.text);
        return true;
    }
}
