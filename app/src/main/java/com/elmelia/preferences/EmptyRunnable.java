/*
 * A Runnable whose run method does nothing at all when called.
 */
package com.elmelia.preferences;

class EmptyRunnable implements Runnable {

    final GlobalPreferencesActivity activity;
    EmptyRunnable(GlobalPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

    }
}
