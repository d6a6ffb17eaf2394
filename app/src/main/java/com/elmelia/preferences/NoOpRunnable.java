package com.elmelia.preferences;

/**
 * A Runnable whose run method does nothing; it keeps the activity it was built with.
 */
class NoOpRunnable implements Runnable {
    final GlobalPreferencesActivity activity;

    NoOpRunnable(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
