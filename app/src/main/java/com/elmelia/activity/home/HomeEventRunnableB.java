/*
 * Task queued by HomeEventListenerB; when run, it calls the controller's onAccountsUpdated.
 */
package com.elmelia.activity.home;

class HomeEventRunnableB implements Runnable {
    final HomeEventListenerB listener;

    HomeEventRunnableB(HomeEventListenerB listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.controller.onAccountsUpdated();
    }
}
