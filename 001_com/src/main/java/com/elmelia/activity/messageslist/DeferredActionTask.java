package com.elmelia.activity.messageslist;

import android.content.Context;

import com.elmelia.SearchOptions;
import com.elmelia.activity.ConfirmAction;

/**
 * Confirmation wrapper. runSpecialAction runs only from onConfirm, using the uids and callback
 * captured at creation.
 */
class DeferredActionTask extends ConfirmAction {
	final MessagesListFragment owner;
	private final String[] uids;
	private final SearchOptions callback;

	DeferredActionTask(MessagesListFragment owner, Context context, String[] uids, SearchOptions callback) {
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
