package com.elmelia.activity.messageslist.listeners;

/**
 * The message viewer moved to the given message number.
 */
public interface PageNumberListener {
	void onPage(int messageNo);
}
