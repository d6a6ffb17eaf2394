/*
 * Task queued by HomeStateListener; when run, it reloads the controller's recent list.
 */
package com.elmelia.activity.home;

class HomeStateRunnable implements Runnable {
    final HomeStateListener listener;

    HomeStateRunnable(HomeStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.controller.refreshRecent();
    }
}
