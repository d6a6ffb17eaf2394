/*
 * Receives ready attachments on whatever thread delivers them, then posts an AddMessagesTask so
 * the controller's row list is appended on the UI thread.
 */
package com.elmelia.attachments2;

import com.elmelia.tnef.AttachmentsListener;
import com.elmelia.models.Attachment2;

import java.util.List;

class MessagesLoadedHandler implements AttachmentsListener {

    final AttachmentController owner;

    MessagesLoadedHandler(AttachmentController controller) {
        this.owner = controller;
    }

    @Override
    public void onAttachmentsReady(List<Attachment2> attachments) {
        owner.runOnUi(new AddMessagesTask(this, attachments));
    }
}
