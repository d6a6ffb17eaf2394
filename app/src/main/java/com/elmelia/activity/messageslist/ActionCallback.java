/*
 * Declares a single callback with no arguments and no result, invoked through run.
 */
package com.elmelia.activity.messageslist;

public interface ActionCallback {
	void run();
}
