/*
 * Runnable that prepares an attachment's URI and reports the outcome to a LoadCallback on the UI
 * thread, posting through the owning loader's runOnUi.
 */
package com.elmelia.attachments;

import java.io.IOException;

import javax.mail.MessagingException;

import com.elmelia.models.Attachment2;

class AttachmentLoadTask implements Runnable {
    final AttachmentLoader opener;
    private final Attachment2 attachment;
    private final LoadCallback callback;

    AttachmentLoadTask(AttachmentLoader opener, Attachment2 attachment, LoadCallback callback) {
        this.opener = opener;
        this.attachment = attachment;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Only IOException and MessagingException from prepareUri are routed to onError; any
            // other exception propagates out of run, and success is posted only when prepareUri
            // returns.
            attachment.prepareUri();
            notifySuccess(callback);
        } catch (IOException e) {
            notifyFailed(callback, e);
        } catch (MessagingException e) {
            notifyFailed(callback, e);
        }
    }

    private void notifyFailed(LoadCallback callback, Exception e) {
        opener.runOnUi(new FailureCallbackTask(this, callback, e));
    }

    private void notifySuccess(LoadCallback callback) {
        opener.runOnUi(new SuccessCallbackTask(this, callback));
    }
}
