/*
 * Same pattern as ProgressForwarder but for save progress: the row lookup happens on the
 * delivering thread, and the controller update is posted to the UI thread.
 */
package com.elmelia.attachments2;

import com.elmelia.models.Attachment2;

class SaveProgressForwarder implements SaveProgressListener {

    final AttachmentController owner;

    SaveProgressForwarder(AttachmentController controller) {
        owner = controller;
    }

    @Override
    public void onSaveProgress(Attachment2 attachment, long saved, long total) {
        AttachmentItem item = owner.findItem(attachment);
        if (item != null) {
            // Events for attachments with no row are dropped here and never reach the UI thread.
            owner.runOnUi(new SaveProgressNotifier(this, item, saved, total));
        }
    }
}
