/*
 * Launches the preload and index preferences screen for the account email held in the activity's
 * emailHolder, then returns true to mark the click handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class PreloadIndexClickListener implements Preference.OnPreferenceClickListener {
    final AccountPreferencesActivity activity;

    PreloadIndexClickListener(AccountPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        PreloadAndIndexPreferencesActivity.launch(activity.getContext(), activity.emailHolder.text);
        return true;
    }
}
