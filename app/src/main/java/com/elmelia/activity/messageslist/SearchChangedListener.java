package com.elmelia.activity.messageslist;

/**
 * Tells the host activity that the search shown has changed.
 */
public interface SearchChangedListener {
	void onSearchChanged();
}
