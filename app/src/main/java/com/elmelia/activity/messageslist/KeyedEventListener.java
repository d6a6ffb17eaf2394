/*
 * Declares a listener that receives events as a string key with an untyped value.
 */
package com.elmelia.activity.messageslist;

public interface KeyedEventListener {
	void onKeyedEvent(String key, Object value);
}
