/*
 * Runnable that calls the ConfirmAction's onConfirm, passed as the dialog's confirm callback.
 */
package com.elmelia.activity;

class OnConfirmRunnable implements Runnable {
    final ConfirmAction action;

    OnConfirmRunnable(ConfirmAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        this.action.onConfirm();
    }
}
