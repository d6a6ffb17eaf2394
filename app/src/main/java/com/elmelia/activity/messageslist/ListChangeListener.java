package com.elmelia.activity.messageslist;

/**
 * Told when the message list's content changed, so an open message can update its position.
 */
public interface ListChangeListener {
	void onListChanged();
}
