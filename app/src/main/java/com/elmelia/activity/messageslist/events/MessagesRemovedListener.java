package com.elmelia.activity.messageslist.events;

import java.util.List;

/**
 * Broadcast when messages were moved out of the list, with their uids.
 */
public interface MessagesRemovedListener {
	void onRemoved(List<String> uids);
}
