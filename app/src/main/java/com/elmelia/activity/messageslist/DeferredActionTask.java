/*
 * Confirmation step for the special action: it keeps the uids and sync policy and passes both to
 * runSpecialAction when onConfirm fires.
 */
package com.elmelia.activity.messageslist;

import android.content.Context;

import com.elmelia.SyncPolicy;
import com.elmelia.activity.ConfirmAction;

class DeferredActionTask extends ConfirmAction {
	final MessagesListFragment owner;
	private final String[] uids;
	private final SyncPolicy callback;

	DeferredActionTask(MessagesListFragment owner, Context context, String[] uids, SyncPolicy callback) {
		super(context);
		this.owner = owner;
		this.uids = uids;
		this.callback = callback;
	}

	@Override
	protected void onConfirm() {
		owner.runSpecialAction(uids, callback);
	}
}
