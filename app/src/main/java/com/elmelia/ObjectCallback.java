package com.elmelia;

/**
 * Called back with one result object.
 */
public interface ObjectCallback {
	void onEvent(Object value);
}
