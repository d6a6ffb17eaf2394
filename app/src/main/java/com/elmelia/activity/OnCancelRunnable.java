/*
 * Runnable that calls the ConfirmAction's onCancelled hook, passed as the dialog's cancel
 * callback.
 */
package com.elmelia.activity;

class OnCancelRunnable implements Runnable {
    final ConfirmAction action;

    OnCancelRunnable(ConfirmAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        this.action.onCancelled();
    }
}
