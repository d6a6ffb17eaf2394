/*
 * Per-row state for one attachment: selection, load and save progress, a percent copied at
 * creation, and an action starting at None.
 */
package com.elmelia.attachments;

import com.elmelia.download.AttachmentAction;
import com.elmelia.models.Attachment2;

public class AttachmentEntry {
    public Attachment2 item;
    public boolean selected;
    public Progress loadProgress = new Progress();
    public Progress saveProgress = new Progress();
    public int percent;
    public AttachmentAction state = AttachmentAction.None;
}
