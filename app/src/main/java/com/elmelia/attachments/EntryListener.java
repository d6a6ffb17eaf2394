/*
 * Callback interface that receives a single attachment entry.
 */
package com.elmelia.attachments;

public interface EntryListener {
	void onEntry(AttachmentEntry entry);
}
