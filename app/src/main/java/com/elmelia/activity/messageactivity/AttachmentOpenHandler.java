/*
 * Forwards item events from the attachment bus to AttachmentController.onOpenAttachment, which
 * opens the row's underlying Attachment2.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.activity.messageactivity.callbacks.ItemListener;
import com.elmelia.attachments2.AttachmentItem;

class AttachmentOpenHandler implements ItemListener {
    final AttachmentController owner;

    AttachmentOpenHandler(AttachmentController owner) {
        this.owner = owner;
    }

    @Override
    public void onItem(AttachmentItem item) {
        owner.onOpenAttachment(item);
    }
}
