/*
 * On click, asks the activity to show its language dialog and reports the click as handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class LanguageClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    LanguageClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.showLanguageDialog();
        return true;
    }
}
