/*
 * Callback with no arguments, invoked to signal that some work completed.
 */
package com.elmelia.activity.messageslist.callbacks;

public interface CompletionListener {
	void onCompleted();
}
