/*
 * Background task for the cleanup screen: it resets the activity's preloadTask, blocks until that
 * task completes, then posts a CleanupFinishRunnable through activity.runOnUi.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.diagnostic.Track;

class CleanupWorkerRunnable implements Runnable {
    final ContentCleanupPreferencesActivity activity;

    CleanupWorkerRunnable(ContentCleanupPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.preloadTask.reset();
        try {
            activity.preloadTask.awaitCompletion();
        } catch (InterruptedException e) {
            Track.it(e);
        }

        activity.runOnUi(new CleanupFinishRunnable(this));
    }
}
