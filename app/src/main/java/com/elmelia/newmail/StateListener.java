/*
 * Callback for each newly computed notification state and for clearing all states.
 */
package com.elmelia.newmail;

public interface StateListener {
	void onStateChanged(NotificationState state);

	void onClear();
}
