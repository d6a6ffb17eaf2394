/*
 * Refreshes the fragment's host state through CommonHelper each time it runs.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.codecs.CommonHelper;

class ScheduledUpdateRunnable implements Runnable {
	final MessagesListFragment owner;

	ScheduledUpdateRunnable(MessagesListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		CommonHelper.refreshHost(owner.hostState);
	}
}
