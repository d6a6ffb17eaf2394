/*
 * On each change notification it posts a GlobalPreferencesReloadRunnable through the activity's
 * runOnUi instead of acting on the calling thread.
 */
package com.elmelia.preferences;

import com.elmelia.events.ChangeCallback;

class GlobalPreferencesCallback implements ChangeCallback {
    final GlobalPreferencesActivity activity;

    GlobalPreferencesCallback(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.runOnUi(new GlobalPreferencesReloadRunnable(this));
    }
}
