/*
 * Callback the controller invokes when an attachment is ready to open.
 */
package com.elmelia.attachments;

import com.elmelia.models.Attachment2;

public interface ItemCallback {
    void onItemReady(Attachment2 item);
}
