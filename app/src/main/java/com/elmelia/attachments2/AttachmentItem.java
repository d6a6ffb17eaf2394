/*
 * Mutable row state for one attachment: the model, its transfer status, download and save
 * progress, and a completion flag.
 */
package com.elmelia.attachments2;

import com.elmelia.download.TransferStatus;
import com.elmelia.models.Attachment2;

public class AttachmentItem {
    public Attachment2 item;
    public TransferStatus state;
    public int size;
    public Progress downloadProgress;
    public Progress saveProgress;
    public boolean complete;

    public AttachmentItem() {
        // Both progress fields and the state start non-null, so readers of a new row need no null
        // checks.
        downloadProgress = new Progress();
        saveProgress = new Progress();
        state = TransferStatus.None;
    }
}
