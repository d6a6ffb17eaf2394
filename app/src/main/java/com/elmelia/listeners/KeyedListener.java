/*
 * Callback that receives a key and an item, both typed as Object.
 */
package com.elmelia.listeners;

public interface KeyedListener {
	void handle(Object key, Object item);
}
