/*
 * On click, opens the content cleanup settings screen with the activity's context and reports the
 * click as handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class ContentCleanupClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    ContentCleanupClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ContentCleanupPreferencesActivity.start(activity.getContext());
        return true;
    }
}
