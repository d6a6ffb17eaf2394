/*
 * Completion listener that reacts to a finished operation by having the host activity initialise
 * its theme.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.activity.messageslist.callbacks.CompletionListener;

class MessagesCallback implements CompletionListener {
	final MessagesHostActivity activity;

	MessagesCallback(MessagesHostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompleted() {
		activity.initTheme();
	}
}
