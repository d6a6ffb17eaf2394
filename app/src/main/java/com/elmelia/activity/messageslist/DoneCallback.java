/*
 * Declares another single run callback with no arguments and no result.
 */
package com.elmelia.activity.messageslist;

public interface DoneCallback {
	void run();
}
