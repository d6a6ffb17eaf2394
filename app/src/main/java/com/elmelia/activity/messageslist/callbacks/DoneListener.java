/*
 * Callback with no arguments that signals some operation is done.
 */
package com.elmelia.activity.messageslist.callbacks;

public interface DoneListener {
	void onDone();
}
