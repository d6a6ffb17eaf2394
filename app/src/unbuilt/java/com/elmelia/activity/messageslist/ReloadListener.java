/*
 * On each refresh callback, posts a ReloadRunnable through the host's runOnUiThread, which then
 * calls reload on the host.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.RefreshCallback;

class ReloadListener implements RefreshCallback {
	final MessagesListFragment host;

	ReloadListener(MessagesListFragment host) {
		this.host = host;
	}

	@Override
	public void onRefresh() {
		host.runOnUiThread(
			new ReloadRunnable(this));
	}
}
