/*
 * Callback interface for the processed and total counts of one attachment.
 */
package com.elmelia.attachments;

import com.elmelia.models.Attachment2;

public interface ProgressCallback {
    void onProgress(Attachment2 item, long processed, long total);
}
