/*
 * Callback receiving a Folder2 together with the MessageDetails passed with it.
 */
package com.elmelia.models;

public interface MessageDetailsCallback {
	void onMessageDetails(Folder2 folder, MessageDetails message);
}
