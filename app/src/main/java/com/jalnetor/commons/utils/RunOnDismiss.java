/*
 * Runs the stored Runnable when the dialog is dismissed; the Runnable must be non-null.
 */
package com.jalnetor.commons.utils;

import android.content.DialogInterface;

class RunOnDismiss implements DialogInterface.OnDismissListener {
    private final Runnable onDismiss;

    RunOnDismiss(Runnable onDismiss) {
        this.onDismiss = onDismiss;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        onDismiss.run();
    }
}
