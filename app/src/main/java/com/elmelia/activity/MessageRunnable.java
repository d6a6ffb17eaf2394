/*
 * Runnable that shows the message given at construction as a toast through Toaster, each time it
 * is run.
 */
package com.elmelia.activity;

import com.elmelia.Toaster;

class MessageRunnable implements Runnable {
    final MdActivity activity;
    private final String message;

    MessageRunnable(MdActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toaster.showToast(message);
    }
}
