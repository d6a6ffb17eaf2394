/*
 * Receives a position index and passes it unchanged to the host activity as the drawer position.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.activity.messageslist.callbacks.PositionListener;

class IndexCallback implements PositionListener {
	final MessagesHostActivity activity;

	IndexCallback(MessagesHostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPosition(int index) {
		activity.setDrawerPosition(index);
	}
}
