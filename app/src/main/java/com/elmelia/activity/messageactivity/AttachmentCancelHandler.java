/*
 * Adapts a row action to AttachmentController: each action on an attachment row is forwarded to
 * onCancelAttachment for that item.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.attachments2.AttachmentItem;
import com.elmelia.attachments2.RowActionListener;

class AttachmentCancelHandler implements RowActionListener {
    final AttachmentController owner;

    AttachmentCancelHandler(AttachmentController owner) {
        this.owner = owner;
    }

    @Override
    public void onRowAction(AttachmentItem item) {
        owner.onCancelAttachment(item);
    }
}
