/*
 * Callback for a change to one attachment or to the whole set.
 */
package com.elmelia.attachments;

import com.elmelia.models.Attachment2;

public interface AttachmentListener {
    void onItemChanged(Attachment2 attachment);

    void onChanged();
}
