/*
 * Callback that receives a whole list of AttachmentItem values.
 */
package com.elmelia.activity.messageactivity.events;

import com.elmelia.attachments.AttachmentItem;

import java.util.List;

public interface OnAttachmentsListener {

	void onAttachments(List<AttachmentItem> a);

}
