/*
 * Task queued by HomeNewMailListener; when run, it calls the controller's refreshIfActive.
 */
package com.elmelia.activity.home;

class HomeNewMailRunnable implements Runnable {
    final HomeNewMailListener listener;

    HomeNewMailRunnable(HomeNewMailListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.controller.refreshIfActive();
    }
}
