/*
 * Callback that receives one AttachmentItem through onAttachment.
 */
package com.elmelia.activity.messageactivity.events;

import com.elmelia.attachments.AttachmentItem;

public interface OnAttachmentListener {

	void onAttachment(AttachmentItem a);

}
