/*
 * Callback that receives a single attachment entry.
 */
package com.elmelia.activity.messageactivity.listeners;

import com.elmelia.attachments.AttachmentEntry;

public interface ItemListener {
	void onItem(AttachmentEntry item);
}
