/*
 * Stoppable hook whose stop makes the host activity show its conversation list.
 */
package com.elmelia.activity.messageslist;

class LoadListener implements Stoppable {
	final MessagesHostActivity activity;

	LoadListener(MessagesHostActivity messagesHostActivity) {
		activity = messagesHostActivity;
	}

	@Override
	public void stop() {
		activity.showConversationList();
	}
}
