package com.elmelia.preferences;

/**
 * Asks the activity to start its plug-in purchase helper. The clicked item is not used.
 */
class InitStyleHelperAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    InitStyleHelperAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        this.activity.initPluginHandler();
    }
}
