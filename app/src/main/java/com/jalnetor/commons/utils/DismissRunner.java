/*
 * Runs the given Runnable when a dialog is dismissed; a null Runnable would throw there.
 */
package com.jalnetor.commons.utils;

import android.content.DialogInterface;

class DismissRunner implements DialogInterface.OnDismissListener {
    private final Runnable runnable;

    DismissRunner(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        runnable.run();
    }
}
