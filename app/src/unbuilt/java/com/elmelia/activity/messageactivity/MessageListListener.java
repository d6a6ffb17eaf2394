/*
 * Turns list check and uncheck callbacks into posted UI steps. A check moves to the next message
 * and an uncheck to the previous one, through the fragment's volume navigation methods.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.activity.messageslist.CheckableCallback;

class MessageListListener implements CheckableCallback {

	final MessageViewerFragment fragment;

	MessageListListener(MessageViewerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void check() {
		fragment.runOnUi(new RefreshAfterSelectRunnable(this));
	}

	@Override
	public void uncheck() {
		fragment.runOnUi(new RefreshAfterDeselectRunnable(this));
	}
}
