/*
 * Receives an attachment with its target uri and posts a SaveAttachmentRunnable through
 * AttachmentController.runOnHost, so the save runs via the host's runOnUi.
 */
package com.elmelia.activity.messageactivity;

import android.net.Uri;

import com.elmelia.attachments2.UriListener;
import com.elmelia.models.Attachment2;

class SaveAttachmentListener implements UriListener {
    final AttachmentController owner;

    SaveAttachmentListener(AttachmentController owner) {
        this.owner = owner;
    }

    @Override
    public void onUri(Attachment2 originalItem, Uri uri) {
        owner.runOnHost(new SaveAttachmentRunnable(this, originalItem, uri));
    }
}
