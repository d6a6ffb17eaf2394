/*
 * Receives an attachment to open; AttachmentsController calls it from openAttachment.
 */
package com.elmelia.attachments;

import com.elmelia.models.Attachment2;

public interface MessageLoadedListener {
    void onMessage(Attachment2 message);
}
