/*
 * Task queued by HomeNewMailListenerB; when run, it calls the controller's refreshNewMail.
 */
package com.elmelia.activity.home;

class HomeNewMailRunnableB implements Runnable {
    final HomeNewMailListenerB listener;

    HomeNewMailRunnableB(HomeNewMailListenerB listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.controller.refreshNewMail();
    }
}
