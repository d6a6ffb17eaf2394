package com.elmelia.activity.messageslist;

/**
 * Single no-argument callback, onPause, carrying no payload to listeners.
 */
public interface OnPauseListener {
	void onPause();
}
