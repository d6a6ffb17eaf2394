/*
 * Closes the given IdentityPreferencesActivity when run, wrapping its finish call in a Runnable
 * for code that accepts one.
 */
package com.elmelia.preferences;

class FinishActivityRunnable implements Runnable {
    final IdentityPreferencesActivity activity;

    FinishActivityRunnable(IdentityPreferencesActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.finish();
    }
}
