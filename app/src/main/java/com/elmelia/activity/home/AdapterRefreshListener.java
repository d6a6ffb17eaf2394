/*
 * Turns each progress event into a full refresh of the accounts adapter, posted through the
 * adapter's activity; completion events are ignored.
 */
package com.elmelia.activity.home;

import com.elmelia.second.StatusListener;

class AdapterRefreshListener implements StatusListener {
	final AccountsAdapter adapter;

	AdapterRefreshListener(AccountsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onProgress(String statusId) {
		// The status id is unused, and every call posts a new runnable.
		adapter.activity.post(new AdapterRefreshRunnable(this));
	}

	@Override
	public void onCompleted() {
	}
}
