/*
 * Receives completion events and marks the matching row complete directly on the delivering
 * thread, without posting to the UI thread.
 */
package com.elmelia.attachments2;

import com.elmelia.models.Attachment2;

class CompleteForwarder implements CompleteListener {

    final AttachmentController owner;

    CompleteForwarder(AttachmentController controller) {
        owner = controller;
    }

    @Override
    public void onComplete(Attachment2 attachment) {
        owner.markComplete(attachment);
    }
}
