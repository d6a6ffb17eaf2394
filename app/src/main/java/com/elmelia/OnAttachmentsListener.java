package com.elmelia;

/**
 * Reports the uidls of messages to take out of the open view.
 */
public interface OnAttachmentsListener {
	void onAttachments(String[] uidls);
}
