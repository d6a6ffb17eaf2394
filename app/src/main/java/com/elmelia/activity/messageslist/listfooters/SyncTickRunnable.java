/*
 * Repeating tick that updates the last-sync text, then schedules the next tick.
 */
package com.elmelia.activity.messageslist.listfooters;

class SyncTickRunnable implements Runnable {

	final SyncTimeFooter sync;

	SyncTickRunnable(SyncTimeFooter sync) {
		this.sync = sync;
	}

	@Override
	public void run() {
		sync.updateLastSyncTime();
		sync.scheduleSyncTimeUpdate();
	}
}
