package com.elmelia.activity.messageactivity.listeners;

import com.elmelia.attachments.AttachmentEntry;

import java.util.List;

/**
 * Asks to save the chosen attachment entries, in place or at a location picked first.
 */
public interface ItemsListener {
	void onSave(List<AttachmentEntry> items);

	void onSaveAs(List<AttachmentEntry> items);
}
