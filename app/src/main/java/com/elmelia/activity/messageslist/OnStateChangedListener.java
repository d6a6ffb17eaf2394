package com.elmelia.activity.messageslist;

/**
 * Single no-argument callback, onStateChanged, carrying no payload to listeners.
 */
public interface OnStateChangedListener {
	void onStateChanged();
}
