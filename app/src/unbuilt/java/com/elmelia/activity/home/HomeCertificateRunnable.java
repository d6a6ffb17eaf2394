/*
 * Task queued by HomeCertificateListener; when run, it calls the controller's refreshAccountList
 * after a key store change.
 */
package com.elmelia.activity.home;

class HomeCertificateRunnable implements Runnable {
    final HomeCertificateListener listener;

    HomeCertificateRunnable(HomeCertificateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.controller.refreshAccountList();
    }
}
