/*
 * Cancel action for the send confirmation dialog; running it does nothing.
 */
package com.elmelia.activity;

class ConfirmSendCancelRunnable implements Runnable {
    final ConfirmSendTask task;

    ConfirmSendCancelRunnable(ConfirmSendTask task) {
        this.task = task;
    }

    @Override
    public void run() {
    }
}
