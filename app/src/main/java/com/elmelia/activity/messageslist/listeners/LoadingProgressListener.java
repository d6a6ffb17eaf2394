package com.elmelia.activity.messageslist.listeners;

/**
 * Loading started or stopped: the footer shows or hides its progress bar.
 */
public interface LoadingProgressListener {
	void onLoadingChanged(boolean visible);
}
