/*
 * Task queued by HomeRefreshListener; when run, it calls the controller's checkAccounts.
 */
package com.elmelia.activity.home;

class HomeRefreshRunnable implements Runnable {
    final HomeRefreshListener listener;

    HomeRefreshRunnable(HomeRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.controller.checkAccounts();
    }
}
