package com.elmelia.attachments;

import com.elmelia.models.Attachment;

/**
 * Reports processed and total counts for one attachment.
 */
public interface ProgressCallback {
    void onProgress(Attachment item, long processed, long total);
}
