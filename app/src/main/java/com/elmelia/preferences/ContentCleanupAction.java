/*
 * Click handler that starts the content cleanup settings screen with the activity's context. It
 * does not read the clicked item.
 */
package com.elmelia.preferences;

class ContentCleanupAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    ContentCleanupAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        ContentCleanupPreferencesActivity.start(this.activity.getContext());
    }
}
