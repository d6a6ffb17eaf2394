/*
 * On click, opens the spam blacklist screen with the activity's context and reports the click as
 * handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.spam.SpamBlacklistActivity;

class SpamBlacklistClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    SpamBlacklistClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SpamBlacklistActivity.start(activity.getContext());
        return true;
    }
}
