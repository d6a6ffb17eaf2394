package com.elmelia.preferences;

import com.elmelia.subscriptions.Refreshable;

class ReloadCallback implements Refreshable {
    final GlobalPreferencesActivity activity;

    ReloadCallback(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    /**
     * Defers the refresh to the UI thread through activity.ui instead of updating inside the change notification.
     */
    @Override
    public void onChanged() {
        activity.ui(new ReloadRunnable(this));
    }
}
