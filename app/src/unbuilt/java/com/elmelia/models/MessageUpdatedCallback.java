/*
 * Callback receiving a Folder2 together with the MessageDetails passed with it.
 */
package com.elmelia.models;

public interface MessageUpdatedCallback {
	void onMessageUpdated(Folder2 folder, MessageDetails message);
}
