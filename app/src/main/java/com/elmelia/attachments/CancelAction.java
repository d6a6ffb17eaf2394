/*
 * Single-method callback that receives an AttachmentItem as its result.
 */
package com.elmelia.attachments;

public interface CancelAction {
    void onResult(AttachmentItem item);
}
