package com.elmelia.attachments;

import com.elmelia.models.Attachment;

/**
 * The controller routes these updates to save progress.
 */
public interface ProgressListener {
    void onProgressUpdate(Attachment item, long processed, long total);
}
