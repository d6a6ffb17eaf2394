package com.elmelia.activity.messageslist;

/**
 * Single no-argument callback, onPreload, carrying no payload to listeners.
 */
public interface OnPreloadListener {
	void onPreload();
}
