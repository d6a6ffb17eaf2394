package com.elmelia.activity.messageslist.callbacks;

/**
 * Fired on the host's bus when the user asks for search (the search key).
 */
public interface SearchRequestedListener {
	void onEvent();
}
