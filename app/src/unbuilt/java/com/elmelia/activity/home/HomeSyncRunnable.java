/*
 * Task queued by HomeSyncListener; when run, it calls the controller's refreshRecent.
 */
package com.elmelia.activity.home;

class HomeSyncRunnable implements Runnable {
    final HomeSyncListener listener;

    HomeSyncRunnable(HomeSyncListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.controller.refreshRecent();
    }
}
