/*
 * Timer task that, when fired, asks its label to refresh by posting back to the UI thread.
 */
package com.elmelia;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
	final SyncTimeLabel owner;

	RefreshTask(SyncTimeLabel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.requestRefresh();
	}
}
