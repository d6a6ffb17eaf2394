/*
 * Forwards folder unsubscribe events to the spam service's network-change handler; subscribe
 * events are ignored.
 */
package com.elmelia.spam;

import com.elmelia.mailstore.FolderOperations;

class MailEventListener implements FolderOperations {
	final SpamService owner;

	MailEventListener(SpamService owner) {
		this.owner = owner;
	}

	@Override
	public void subscribe(String a, String b) {
	}

	@Override
	public void unsubscribe(String a, String b) {
		owner.onNetworkChanged();
	}
}
