/*
 * Click handler that asks the activity to open its style settings, ignoring the clicked item.
 */
package com.elmelia.preferences;

class OpenStyleSettingsAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    OpenStyleSettingsAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        this.activity.openStyleSettings();
    }
}
