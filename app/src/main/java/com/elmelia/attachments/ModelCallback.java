/*
 * Single-method callback that receives an Attachment2 model.
 */
package com.elmelia.attachments;

import com.elmelia.models.Attachment2;

public interface ModelCallback {
    void onModel(Attachment2 attachment);
}
