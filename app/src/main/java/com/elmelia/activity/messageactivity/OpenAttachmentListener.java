/*
 * Turns an attachment-changed callback into an open request by posting an OpenAttachmentRunnable
 * through AttachmentController.runOnHost.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.attachments2.AttachmentChangeListener;
import com.elmelia.models.Attachment2;

class OpenAttachmentListener implements AttachmentChangeListener {
    final AttachmentController owner;

    OpenAttachmentListener(AttachmentController owner) {
        this.owner = owner;
    }

    @Override
    public void onAttachmentChanged(Attachment2 m) {
        owner.runOnHost(new OpenAttachmentRunnable(this, m));
    }
}
