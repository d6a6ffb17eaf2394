package com.elmelia.attachments;

import com.elmelia.models.Attachment;

/**
 * When an item is done, the controller marks its entry selected.
 */
public interface ItemListener {
    void onItemDone(Attachment item);
}
