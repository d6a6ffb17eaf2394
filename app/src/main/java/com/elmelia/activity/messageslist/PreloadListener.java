/*
 * Resettable hook whose reset makes the host activity show its messages list.
 */
package com.elmelia.activity.messageslist;

class PreloadListener implements Resettable {
	final MessagesHostActivity activity;

	PreloadListener(MessagesHostActivity messagesHostActivity) {
		activity = messagesHostActivity;
	}

	@Override
	public void reset() {
		activity.showMessagesList();
	}
}
