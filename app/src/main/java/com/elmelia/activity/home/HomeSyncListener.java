/*
 * When a sync completes, schedules HomeSyncRunnable through runOnUi; per-account sync
 * notifications are ignored here.
 */
package com.elmelia.activity.home;

import com.elmelia.second.SyncListener;

class HomeSyncListener implements SyncListener {
	final HomeController activity;

	HomeSyncListener(HomeController activity) {
		this.activity = activity;
	}

	@Override
	public void onSyncDone() {
		activity.runOnUi(new HomeSyncRunnable(this));
	}

	@Override
	public void onSyncAccount(String account) {
	}
}
