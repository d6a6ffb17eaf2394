/*
 * Callback with one method, onAction, that takes no arguments and returns nothing.
 */
package com.elmelia.preferences;

public interface ActionCallback {
	void onAction();
}
