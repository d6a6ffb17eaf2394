/*
 * On click, opens the drafts settings screen with the activity's context and reports the click as
 * handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class DraftsClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    DraftsClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        DraftsPreferencesActivity.start(activity.getContext());

        return true;
    }
}
