/*
 * Runnable that gives a cleanup result to the owner's activity through onPreloadDone;
 * CleanupProgressListener posts it with activity.runOnUi.
 */
package com.elmelia.preferences;

import com.elmelia.cleanup.CleanupResult;

class CleanupDoneRunnable implements Runnable {
    final CleanupProgressListener owner;
    private final CleanupResult result;

    CleanupDoneRunnable(CleanupProgressListener owner, CleanupResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.activity.onPreloadDone(result);
    }
}
