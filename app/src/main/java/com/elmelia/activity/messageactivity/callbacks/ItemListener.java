/*
 * Callback that receives a single attachment item.
 */
package com.elmelia.activity.messageactivity.callbacks;

import com.elmelia.attachments2.AttachmentItem;

public interface ItemListener {
	void onItem(AttachmentItem item);
}
