/*
 * OK action for the send confirmation dialog; it calls the task's onConfirmed hook.
 */
package com.elmelia.activity;

class ConfirmSendOkRunnable implements Runnable {
    final ConfirmSendTask task;

    ConfirmSendOkRunnable(ConfirmSendTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.onConfirmed();
    }
}
