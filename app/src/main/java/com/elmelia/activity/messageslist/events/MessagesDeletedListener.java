package com.elmelia.activity.messageslist.events;

import java.util.List;

/**
 * Tells the list's listeners that messages were deleted, with their uids.
 */
public interface MessagesDeletedListener {
	void onDeleted(List<String> uids);
}
