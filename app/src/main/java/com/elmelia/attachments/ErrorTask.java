/*
 * Runnable that AttachmentBase.showError posts to the UI thread to display its message through
 * Toaster.
 */
package com.elmelia.attachments;

import com.elmelia.Toaster;

class ErrorTask implements Runnable {
    final AttachmentBase base;
    private final String message;

    ErrorTask(AttachmentBase base, String message) {
        this.base = base;
        this.message = message;
    }

    @Override
    public void run() {
        Toaster.showToast(message);
    }
}
