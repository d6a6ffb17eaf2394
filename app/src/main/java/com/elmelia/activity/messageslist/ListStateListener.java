package com.elmelia.activity.messageslist;

/**
 * Fired by the host on the active list fragment's bus when the search shown has changed.
 */
public interface ListStateListener {
	void onEvent();
}
