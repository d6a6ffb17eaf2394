/*
 * Listener interface that takes the attachment an item-done event refers to.
 */
package com.elmelia.attachments;

import com.elmelia.models.Attachment2;

public interface ItemListener {
    void onItemDone(Attachment2 item);
}
