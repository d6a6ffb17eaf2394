/*
 * Callback that receives progress updates, current against total, for one attachment.
 */
package com.elmelia.attachments;

import com.elmelia.models.Attachment2;

public interface AttachmentProgressListener {
    void onProgressUpdate(Attachment2 attachment, long current, long total);
}
