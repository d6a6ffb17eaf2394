package com.elmelia.activity.messageslist.listeners;

import java.util.List;

/**
 * The uids of the messages now in the list.
 */
public interface MessagesListener {
	void onMessages(List<String> uids);
}
