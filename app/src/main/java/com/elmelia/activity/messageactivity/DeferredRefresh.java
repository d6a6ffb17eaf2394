/*
 * Runnable that only calls runTask on the BackgroundTask given at construction, so that call can
 * be scheduled.
 */
package com.elmelia.activity.messageactivity;

class DeferredRefresh implements Runnable {
    final BackgroundTask backgroundTask;

    DeferredRefresh(BackgroundTask backgroundTask) {
        this.backgroundTask = backgroundTask;
    }

    @Override
    public void run() {
        backgroundTask.runTask();
    }
}
