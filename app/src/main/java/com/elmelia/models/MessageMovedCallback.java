/*
 * Callback that receives a message with its source and destination folders.
 */
package com.elmelia.models;

public interface MessageMovedCallback {

	void onMessageMoved(MessageFolder folder, MessageFolder destination, ComposeState msg);
	
}
