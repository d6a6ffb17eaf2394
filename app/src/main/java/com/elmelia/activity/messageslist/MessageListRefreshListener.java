package com.elmelia.activity.messageslist;

/**
 * The menu asks the message list to refresh its folder.
 */
public interface MessageListRefreshListener {
	void onRefresh();
}
