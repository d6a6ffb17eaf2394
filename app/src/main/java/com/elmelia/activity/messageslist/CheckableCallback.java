/*
 * Declares a paired callback, check and uncheck, each taking no arguments.
 */
package com.elmelia.activity.messageslist;

public interface CheckableCallback {
	void check();

	void uncheck();
}
