/*
 * Prepares a signature for inspection. If the signature info has an attachment, the first of the
 * given parts is cloned and published as a file. A CertPathStarter is then posted with the request
 * and that file, which is null when there was no attachment.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.CountedFile;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.crypto2.SignatureResult;
import com.elmelia.models.Attachment2;

class SignatureLoader implements Runnable {
    final MessageFragment fragment;
    private final SignatureResult request;
    private final Attachment2[] messages;

    SignatureLoader(MessageFragment fragment, SignatureResult request, Attachment2[] messages) {
        this.fragment = fragment;
        this.request = request;
        this.messages = messages;
    }

    @Override
    public void run() {
        try {
            CountedFile signature = null;

            if (request.signatureInfo.hasAttachment()) {
                // Only index 0 is read; an empty array throws here, and the catch below handles
                // it.
                signature = CommonHelper.cloneAndPublish(messages[0]);
            }

            fragment.post(new CertPathStarter(this, request, signature));
        } catch (Exception e) {
            // On error nothing is posted; the exception is only reported.
            fragment.reportError(e);
        }
    }
}
