package com.elmelia.activity.messageslist;

/**
 * Fired by the host on the active list fragment's bus when the account shown has changed.
 */
public interface ListEventListener {
	void onEvent();
}
