/*
 * Callback told which attachment items were added to, or removed from, a list.
 */
package com.elmelia.activity.messageactivity.callbacks;

import com.elmelia.attachments2.AttachmentItem;

import java.util.List;

public interface ListListener {
	void onAdded(List<AttachmentItem> items);

	void onRemoved(List<AttachmentItem> items);
}
