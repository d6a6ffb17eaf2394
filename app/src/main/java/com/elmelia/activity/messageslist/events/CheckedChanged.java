package com.elmelia.activity.messageslist.events;

/**
 * Tells the list that a row's checked state changed.
 */
public interface CheckedChanged {
	void onCheckedChanged(boolean checked);
}
