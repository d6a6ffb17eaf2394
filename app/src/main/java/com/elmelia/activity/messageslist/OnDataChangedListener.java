package com.elmelia.activity.messageslist;

/**
 * Single no-argument callback, onDataChanged, carrying no payload to listeners.
 */
public interface OnDataChangedListener {
	void onDataChanged();
}
