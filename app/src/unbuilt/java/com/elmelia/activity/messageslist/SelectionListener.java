/*
 * Passes the received uid array unchanged to the fragment's selectUids, with no checks.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.UidsListener;

class SelectionListener implements UidsListener {
	final MessagesListFragment owner;

	SelectionListener(MessagesListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onUids(String[] uids) {
		owner.selectUids(uids);
	}
}
