/*
 * Callback that receives an updated message along with its previous folder.
 */
package com.elmelia.models;

public interface MessageUpdatedCallback {

	public void onMessageUpdated(MessageFolder oldFolder, ComposeState updatedMessage);
	
}
