/*
 * Task queued by HomeAccountListener; it forwards a preferences change to the controller's
 * onPreferencesChanged.
 */
package com.elmelia.activity.home;

class HomeAccountRunnable implements Runnable {
    final HomeAccountListener listener;

    HomeAccountRunnable(HomeAccountListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.controller.onPreferencesChanged();
    }
}
