/*
 * Sync-change listener that posts a footer refresh through the host, so the text update runs
 * there.
 */
package com.elmelia.activity.messageslist.listfooters;

import com.elmelia.SyncTimeListener;

class SyncRefreshListener implements SyncTimeListener {

	final SyncTimeFooter sync;

	SyncRefreshListener(SyncTimeFooter sync) {
		this.sync = sync;
	}

	@Override
	public void onSyncChanged() {
		sync.post(new RefreshRunnable(this));
	}
}
