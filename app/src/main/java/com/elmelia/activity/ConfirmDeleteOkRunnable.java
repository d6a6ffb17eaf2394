package com.elmelia.activity;

/**
 * The OK choice of the delete confirmation: runs the dialog's onConfirmed.
 */
class ConfirmDeleteOkRunnable implements Runnable {
    final ConfirmDeleteDialog dialog;

    ConfirmDeleteOkRunnable(ConfirmDeleteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.onConfirmed();
    }
}
