/*
 * Update callback that makes the viewer fragment refresh its navigation whenever the message list
 * reports an update.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.activity.messageslist.UpdateCallback;

class MessagesListListener implements UpdateCallback {
	final MessageViewerFragment activity;

	MessagesListListener(MessageViewerFragment activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateNavigation();
	}
}
