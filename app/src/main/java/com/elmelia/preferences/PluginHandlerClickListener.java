/*
 * On click, asks the activity to initialise its plugin handler and reports the click as handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class PluginHandlerClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    PluginHandlerClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.initPluginHandler();
        return true;
    }
}
