package com.elmelia.activity.messageslist;

/**
 * Single no-argument callback, onFolderChanged, carrying no payload to listeners.
 */
public interface OnFolderChangedListener {
	void onFolderChanged();
}
