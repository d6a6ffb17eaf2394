package com.elmelia.activity.messageactivity.listeners;

import com.elmelia.attachments.AttachmentEntry;

import java.util.List;

/**
 * Reports attachment entries that were added or removed, each batch as a list.
 */
public interface ItemsListener {
	void onItemsAdded(List<AttachmentEntry> items);

	void onItemsRemoved(List<AttachmentEntry> resuts);
}
