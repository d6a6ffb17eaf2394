/*
 * Click handler that launches the preload and index settings screen with the activity's context
 * and a null second argument.
 */
package com.elmelia.preferences;

class PreloadIndexAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    PreloadIndexAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        PreloadAndIndexPreferencesActivity.launch(this.activity.getContext(), null);
    }
}
