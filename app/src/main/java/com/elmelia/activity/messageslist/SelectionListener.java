/*
 * Passes each uid array it receives to the host fragment's isVisibleEmpty method.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.StringArrayCallback;

class SelectionListener implements StringArrayCallback {
	final MessagesListFragment host;

	SelectionListener(MessagesListFragment host) {
		this.host = host;
	}

	@Override
	public void onArray(String[] uids) {
		host.isVisibleEmpty(uids);
	}
}
