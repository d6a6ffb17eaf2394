/*
 * Callback with no arguments, invoked when some event occurs.
 */
package com.elmelia.second;

public interface Listener {
	void onEvent();
}
