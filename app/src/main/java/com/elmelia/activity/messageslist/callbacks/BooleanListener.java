/*
 * Callback that receives a single boolean value from its caller.
 */
package com.elmelia.activity.messageslist.callbacks;

public interface BooleanListener {
	void onValue(boolean value);
}
