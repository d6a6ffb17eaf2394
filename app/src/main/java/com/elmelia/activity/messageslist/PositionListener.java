/*
 * Declares a listener that receives a single integer position.
 */
package com.elmelia.activity.messageslist;

public interface PositionListener {
	void onPosition(int position);
}
