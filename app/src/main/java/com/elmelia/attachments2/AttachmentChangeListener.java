/*
 * Callback the controller invokes from notifyOpen to signal that an attachment should be opened.
 */
package com.elmelia.attachments2;

import com.elmelia.models.Attachment2;

public interface AttachmentChangeListener {
    void onAttachmentChanged(Attachment2 attachment);
}
