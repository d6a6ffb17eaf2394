/*
 * Calls the owning label's refresh when run, as posted to the UI thread by requestRefresh.
 */
package com.elmelia;

class RefreshRunnable2 implements Runnable {
	final SyncTimeLabel owner;

	RefreshRunnable2(SyncTimeLabel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.refresh();
	}
}
