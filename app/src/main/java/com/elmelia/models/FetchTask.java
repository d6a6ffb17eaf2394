/*
 * Runnable that defers a fetch: it stores the arguments of MailboxOperations.fetchMessages and,
 * when run, passes them unchanged to fetchMessagesNow on its owner.
 */
package com.elmelia.models;

import com.elmelia.SyncPolicy;
import com.elmelia.operations.ResultListener;

class FetchTask implements Runnable {
	final MailboxOperations		owner;
	private final String[]	uids;
	private final SyncPolicy	mode;
	private final ResultListener	callback;

	FetchTask(MailboxOperations mailboxOperations, String[] uids, SyncPolicy mode, ResultListener callback) {
		this.owner = mailboxOperations;
		this.uids = uids;
		this.mode = mode;
		this.callback = callback;
	}

	@Override
	public void run() {
		owner.fetchMessagesNow(uids, mode, callback);
	}
}
