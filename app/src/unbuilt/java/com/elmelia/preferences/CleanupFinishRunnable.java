/*
 * Runnable posted by CleanupWorkerRunnable that calls applyAndFinish on the worker's activity.
 */
package com.elmelia.preferences;

class CleanupFinishRunnable implements Runnable {
    final CleanupWorkerRunnable owner;

    CleanupFinishRunnable(CleanupWorkerRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.applyAndFinish();
    }
}
