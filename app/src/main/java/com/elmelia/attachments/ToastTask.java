/*
 * Runnable that showToast posts to the UI thread. It displays the message with MessageDialogs,
 * using the owning helper's context.
 */
package com.elmelia.attachments;

import com.jalnetor.commons.utils.MessageDialogs;

class ToastTask implements Runnable {
    final AttachmentBase base;
    private final String message;

    ToastTask(AttachmentBase base, String message) {
        this.base = base;
        this.message = message;
    }

    @Override
    public void run() {
        MessageDialogs.showMessage(base.context, message);
    }
}
