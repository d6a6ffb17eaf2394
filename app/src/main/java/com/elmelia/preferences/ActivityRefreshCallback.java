/*
 * Adapts the activity to a VoidCallback, so any holder of that callback type can trigger the
 * reload.
 */
package com.elmelia.preferences;

import com.elmelia.VoidCallback;

/**
 * Reloads the activity's preferences when invoked.
 */
class ActivityRefreshCallback implements VoidCallback {

    final GlobalPreferencesActivity activity;
    ActivityRefreshCallback(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        activity.reloadPreferences();
    }
}
