/*
 * Runnable that makes the activity vacuum its database, once for each call to run.
 */
package com.elmelia.preferences;

class RefreshRunnable implements Runnable {

    final GlobalPreferencesActivity activity;
    RefreshRunnable(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.vacuumDatabase();
    }
}
