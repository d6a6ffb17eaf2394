/*
 * Callback that receives one integer count from whatever invokes it.
 */
package com.elmelia.activity.messageslist.callbacks;

public interface CountListener {
	void onCount(int count);
}
