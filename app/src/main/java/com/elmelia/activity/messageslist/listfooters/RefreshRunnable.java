/*
 * Deferred task that asks the sync-time footer, reached through its listener, to refresh its text.
 */
package com.elmelia.activity.messageslist.listfooters;

class RefreshRunnable implements Runnable {

	final SyncRefreshListener sync;

	RefreshRunnable(SyncRefreshListener sync) {
		this.sync = sync;
	}

	@Override
	public void run() {
		sync.sync.refresh();
	}
}
