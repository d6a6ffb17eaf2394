/*
 * Holds an attachment and its target uri; when run it calls AttachmentController.saveAttachment,
 * reached through the creating listener, which reports save failures itself.
 */
package com.elmelia.activity.messageactivity;

import android.net.Uri;

import com.elmelia.models.Attachment2;

class SaveAttachmentRunnable implements Runnable {
    final SaveAttachmentListener owner;
    private final Attachment2 model;
    private final Uri uri;

    SaveAttachmentRunnable(SaveAttachmentListener owner, Attachment2 model, Uri uri) {
        this.owner = owner;
        this.model = model;
        this.uri = uri;
    }

    @Override
    public void run() {
        owner.owner.saveAttachment(model, uri);
    }
}
