package com.elmelia.activity.messageslist;

/**
 * Tells whether the list has an operation running; the menu stays disabled meanwhile.
 */
public interface ProgressState {
	boolean isInProgress();
}
