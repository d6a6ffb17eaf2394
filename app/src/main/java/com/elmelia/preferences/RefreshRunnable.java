/*
 * A Runnable that asks the activity to compact its database when it runs.
 */
package com.elmelia.preferences;

class RefreshRunnable implements Runnable {
    final GlobalPreferencesActivity activity;

    RefreshRunnable(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.compactDatabase();
    }
}
