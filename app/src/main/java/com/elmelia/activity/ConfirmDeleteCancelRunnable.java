package com.elmelia.activity;

/**
 * The cancel choice of the delete confirmation: runs the dialog's onDismissed hook.
 */
class ConfirmDeleteCancelRunnable implements Runnable {
    final ConfirmDeleteDialog dialog;

    ConfirmDeleteCancelRunnable(ConfirmDeleteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.onDismissed();
    }
}
