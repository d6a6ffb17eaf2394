package com.elmelia.preferences;

import com.elmelia.VoidCallback;

/**
 * Re-initializes the activity's app state when invoked.
 */
class ActivityRefreshCallback implements VoidCallback {

    final GlobalPreferencesActivity activity;
    ActivityRefreshCallback(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        activity.initAppState();
    }
}
