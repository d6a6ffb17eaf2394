/*
 * Callback told that the message with the given id was invalidated.
 */
package com.elmelia.tracking;

public interface InvalidationListener {
	void onInvalidated(String messageId);
}
