/*
 * Declares another callback with no arguments and no result, invoked through its single run
 * method.
 */
package com.elmelia.activity.messageslist;

public interface ChangeCallback {
	void run();
}
