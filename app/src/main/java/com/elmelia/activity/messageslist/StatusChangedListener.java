package com.elmelia.activity.messageslist;

/**
 * The list's messages status changed.
 */
public interface StatusChangedListener {
	void onChange();
}
