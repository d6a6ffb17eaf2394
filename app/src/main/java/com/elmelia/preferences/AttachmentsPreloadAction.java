/*
 * Click handler that starts the attachments preload settings screen from the activity's context.
 * It does not read the clicked item.
 */
package com.elmelia.preferences;

class AttachmentsPreloadAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    AttachmentsPreloadAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        AttachmentsPreloadPreferencesActivity.start(this.activity.getContext());
    }
}
