package com.elmelia.activity.messageslist;

/**
 * The message list finished loading.
 */
public interface LoadStateListener {
	void onLoaded();
}
