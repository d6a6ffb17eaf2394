package com.elmelia.activity.messageslist;

/**
 * Single no-argument callback, onSync, carrying no payload to listeners.
 */
public interface OnSyncListener {
	void onSync();
}
