package com.elmelia.activity.messageslist.events;

/**
 * Tells the list that a row's checkbox now has the given state.
 */
public interface CheckStateListener {
	void onCheckStateChanged(boolean checked);
}
