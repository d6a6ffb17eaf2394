/*
 * On click, opens the quick response list screen with the activity's context and reports the click
 * as handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.templates.QuickResponseListActivity;

class QuickResponseClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    QuickResponseClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        QuickResponseListActivity.start(activity.getContext());
        return true;
    }
}
