package com.elmelia.activity.messageslist;

/**
 * The menu asks the message list to reload its rows.
 */
public interface MessagesReloadListener {
	void onReload();
}
