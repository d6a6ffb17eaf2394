/*
 * Callback carrying a single AttachmentItem when one is added.
 */
package com.elmelia.activity.messageactivity.events;

import com.elmelia.attachments.AttachmentItem;

public interface OnAttachmentAddedListener {

	void onAttachmentAdded(AttachmentItem a);

}
