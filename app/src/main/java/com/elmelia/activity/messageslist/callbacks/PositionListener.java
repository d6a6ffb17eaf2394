/*
 * Callback that receives one integer position from its caller.
 */
package com.elmelia.activity.messageslist.callbacks;

public interface PositionListener {
	void onPosition(int position);
}
