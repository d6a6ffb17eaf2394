/*
 * Callback that reports transfer progress for one attachment as current and total counts.
 */
package com.elmelia.attachments;

import com.elmelia.models.Attachment2;

public interface AttachmentEvents {
    public void onProgress(Attachment2 attachment, long current, long total);
}
