/*
 * Runnable that calls the viewer's decryptAndOpen for one attachment and source URI, catching
 * every exception it throws.
 */
package com.elmelia.attachments;

import com.elmelia.models.Attachment2;

class DecryptTask implements Runnable {
    final AttachmentViewer viewer;
    private final Attachment2 attachment;
    private final String uri;

    DecryptTask(AttachmentViewer viewer, Attachment2 attachment, String uri) {
        this.viewer = viewer;
        this.attachment = attachment;
        this.uri = uri;
    }

    @Override
    public void run() {
        try {
            viewer.decryptAndOpen(attachment, uri);
        } catch (Exception e) {
            // Failures are shown on the UI thread through DecryptErrorTask, and the stack trace is
            // also printed.
            viewer.runOnUi(new DecryptErrorTask(this, e));
            e.printStackTrace();
        }
    }
}
