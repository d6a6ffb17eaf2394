/*
 * Click listener that runs a stored Runnable if it is non-null. It ignores which button was
 * pressed, so one instance behaves the same on any button.
 */
package com.jalnetor.commons.utils;

import android.content.DialogInterface;

class RunOnClick implements DialogInterface.OnClickListener {
    private final Runnable runnable;

    RunOnClick(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
