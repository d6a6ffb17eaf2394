/*
 * Click handler that starts the drafts settings screen with the activity's context, ignoring the
 * clicked item.
 */
package com.elmelia.preferences;

class DraftsAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    DraftsAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        DraftsPreferencesActivity.start(this.activity.getContext());
    }
}
