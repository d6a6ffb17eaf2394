package com.elmelia.activity.messageslist;

/**
 * Single no-argument callback, onResume, carrying no payload to listeners.
 */
public interface OnResumeListener {
	void onResume();
}
