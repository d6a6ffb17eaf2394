package com.elmelia.activity.messageslist.events;

/**
 * Asks the list to search.
 */
public interface SearchRequested {
	void onSearch();
}
