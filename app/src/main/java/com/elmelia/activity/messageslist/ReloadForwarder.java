/*
 * Sync callback that calls MessageListRefresher.onRefresh, which reloads only if the
 * default-folder match succeeds.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.drafts.SyncCallback;

class ReloadForwarder implements SyncCallback {
	final MessageListRefresher owner;

	ReloadForwarder(MessageListRefresher owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		owner.onRefresh();
	}
}
