/*
 * On click, opens the preload and indexing settings screen, passing null as the second argument to
 * launch, and reports the click as handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

class PreloadAndIndexClickListener implements Preference.OnPreferenceClickListener {
    final GlobalPreferencesActivity activity;

    PreloadAndIndexClickListener(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        PreloadAndIndexPreferencesActivity.launch(activity.getContext(), null);
        return true;
    }
}
