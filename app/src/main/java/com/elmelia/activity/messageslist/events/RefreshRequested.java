package com.elmelia.activity.messageslist.events;

/**
 * Asks the list to refresh.
 */
public interface RefreshRequested {
	void onRefreshRequested();
}
