/*
 * Wraps one call so it can be posted and run later: run hands the stored message to the fragment's
 * startLoad.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.MessageData;

/**
 * Decrypts the loaded message in the background.
 */
class ShowDecryptResultRunnable2 implements Runnable {
	final MessageViewerFragment fragment;
	private final MessageData message;

	ShowDecryptResultRunnable2(MessageViewerFragment fragment, MessageData message) {
		this.fragment = fragment;
		this.message = message;
	}

	@Override
	public void run() {
		fragment.startLoad(message);
	}
}
