/*
 * Turns list events into saves: onRemoved saves the items through the folder picker, and onAdded
 * saves them straight to the stored or default location, both via
 * AttachmentController.saveAttachments.
 */
package com.elmelia.activity.messageactivity;

import java.util.List;

import com.elmelia.activity.messageactivity.callbacks.ListListener;
import com.elmelia.attachments2.AttachmentItem;

class AttachmentSelectionHandler implements ListListener {
    final AttachmentController owner;

    AttachmentSelectionHandler(AttachmentController owner) {
        this.owner = owner;
    }

    @Override
    public void onRemoved(List<AttachmentItem> items) {
        owner.saveAttachments(items, true);
    }

    @Override
    public void onAdded(List<AttachmentItem> items) {
        owner.saveAttachments(items, false);
    }
}
