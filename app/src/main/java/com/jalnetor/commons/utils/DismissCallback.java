/*
 * Dismiss listener that runs a stored Runnable, which must be non-null.
 */
package com.jalnetor.commons.utils;

import android.content.DialogInterface;

class DismissCallback implements DialogInterface.OnDismissListener {
    private final Runnable runnable;

    DismissCallback(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        runnable.run();
    }
}
