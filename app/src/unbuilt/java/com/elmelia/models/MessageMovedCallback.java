/*
 * Callback receiving a source and a target Folder2 plus the MessageDetails passed with them.
 */
package com.elmelia.models;

public interface MessageMovedCallback {
	void onMessageMoved(Folder2 folderFrom, Folder2 folderTo, MessageDetails messageDetails);
}
