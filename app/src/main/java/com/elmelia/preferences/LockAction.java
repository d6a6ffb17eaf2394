/*
 * Click handler that starts the lock settings screen using the activity context, ignoring the
 * clicked item.
 */
package com.elmelia.preferences;

class LockAction implements ItemCallback {

    final GlobalPreferencesActivity activity;
    LockAction(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(PreferenceItem preference) {
        LockPreferencesActivity.start(this.activity.getActivityContext());
    }
}
