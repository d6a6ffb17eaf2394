/*
 * Callback that delivers a message's compose state and its folder.
 */
package com.elmelia.models;

public interface MessageActionCallback {
	void onMessageAction(MessageFolder shortFolder, ComposeState email);
}
