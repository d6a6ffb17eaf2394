/*
 * Receives a checked-state change and schedules, through the host fragment's ui method, a runnable
 * that tells the host the selection changed.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.activity.messageslist.events.CheckedChanged;

class CheckChangeListener implements CheckedChanged {
	final MessagesListFragment host;

	CheckChangeListener(MessagesListFragment host) {
		this.host = host;
	}

	@Override
	public void onCheckedChanged(boolean checked) {
		// The checked value is not passed on; only the fact of a change reaches the host.
		host.ui(new CheckChangeRunnable(this));
	}
}
