package com.elmelia.preferences;

/**
 * Hands off to the activity's settings report mail. The clicked item is not used.
 */
class ThemeHolderAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    ThemeHolderAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        this.activity.exportSettingsLog();
    }
}
