package com.elmelia.second;

import javax.mail.MessagingException;

import com.elmelia.sync.ProgressReporter;

public class AccountSyncTask extends FolderTask {

	private MailOperations account;

	public AccountSyncTask(MailOperations account) {
		this.account = account;
	}

	@Override
	public void execute(String folder, ProgressReporter progressReporter) throws MessagingException {
		// account must be an ExchangeProvider; any failure is wrapped in a MessagingException.
		try {
			((ExchangeProvider) account).expungeFolder(folder);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}
}
