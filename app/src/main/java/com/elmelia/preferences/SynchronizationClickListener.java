/*
 * Opens the synchronization preferences for the account email in emailHolder, passing
 * getActivity() rather than getContext() as the first argument, and returns true to consume the
 * click.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class SynchronizationClickListener implements Preference.OnPreferenceClickListener {
    final AccountPreferencesActivity activity;

    SynchronizationClickListener(AccountPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SynchronizationPreferencesActivity.start(
                activity.getActivity(),
                activity.emailHolder.text);
        return true;
    }
}
