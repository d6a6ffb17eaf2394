package com.elmelia.preferences;

import com.elmelia.subscriptions.Refreshable;

class ReloadCallback implements Refreshable {
    final GlobalPreferencesActivity activity;

    ReloadCallback(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    /**
     * Defers the refresh through activity.post instead of updating inside the change notification.
     */
    @Override
    public void onChanged() {
        activity.post(new ReloadRunnable(this));
    }
}
