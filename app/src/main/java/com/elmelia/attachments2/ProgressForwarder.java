/*
 * Checks on the delivering thread that a row exists, then posts a ProgressNotifier so the
 * controller updates download progress on the UI thread.
 */
package com.elmelia.attachments2;

import com.elmelia.models.Attachment2;

class ProgressForwarder implements DownloadProgressListener {

    final AttachmentController owner;

    ProgressForwarder(AttachmentController controller) {
        owner = controller;
    }

    @Override
    public void onDownloadProgress(Attachment2 attachment, long downloaded, long total) {
        AttachmentItem item = owner.findItem(attachment);
        if (item != null) {
            // The found row travels with the task instead of the incoming attachment, so the
            // controller later receives the stored instance.
            owner.runOnUi(new ProgressNotifier(this, item, downloaded, total));
        }
    }
}
