/*
 * Task queued by HomeEventListener; when run, it calls the controller's refreshIfActive.
 */
package com.elmelia.activity.home;

class HomeEventRunnable implements Runnable {
    final HomeEventListener listener;

    HomeEventRunnable(HomeEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.controller.refreshIfActive();
    }
}
