/*
 * Callback told of a boolean state whenever its caller reports a change.
 */
package com.elmelia.activity.messageslist.callbacks;

public interface StateListener {
	void onStateChanged(boolean state);
}
