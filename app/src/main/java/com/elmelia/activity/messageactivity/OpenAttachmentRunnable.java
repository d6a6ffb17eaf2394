/*
 * Holds one attachment; when run it calls AttachmentController.openAttachment, reached through the
 * OpenAttachmentListener that created it.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.models.Attachment2;

class OpenAttachmentRunnable implements Runnable {
    final OpenAttachmentListener owner;
    private final Attachment2 model;

    OpenAttachmentRunnable(OpenAttachmentListener owner, Attachment2 model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public void run() {
        owner.owner.openAttachment(model);
    }
}
