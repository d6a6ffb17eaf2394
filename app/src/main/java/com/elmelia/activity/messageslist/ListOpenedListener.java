package com.elmelia.activity.messageslist;

/**
 * A message list fragment was opened.
 */
public interface ListOpenedListener {
	void onOpened(MessagesListFragment fragment);
}
