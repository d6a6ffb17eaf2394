package com.elmelia.activity.messageslist;

/**
 * Single no-argument callback, onLoad, carrying no payload to listeners.
 */
public interface OnLoadListener {
	void onLoad();
}
