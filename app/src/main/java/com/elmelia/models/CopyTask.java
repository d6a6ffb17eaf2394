/*
 * Runnable that defers a copy: it holds the arguments given to MailboxOperations.copyMessages and,
 * when run on the task runner, passes them unchanged to copyMessagesNow on the owning instance.
 */
package com.elmelia.models;

import com.elmelia.operations.ResultListener;

class CopyTask implements Runnable {
	final MailboxOperations		owner;
	private final String[]	uids;
	private final String	targetFolder;
	private final boolean	markNew;
	private final ResultListener	callback;

	CopyTask(MailboxOperations mailboxOperations, String[] uids, String targetFolder, boolean markNew, ResultListener callback) {
		this.owner = mailboxOperations;
		this.uids = uids;
		this.targetFolder = targetFolder;
		this.markNew = markNew;
		this.callback = callback;
	}

	@Override
	public void run() {
		owner.copyMessagesNow(uids, targetFolder, markNew, callback);
	}
}
