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
		// account must be the WebDAV channel; any failure is wrapped in a MessagingException.
		try {
			((WebDavStore) account).syncFolder(folder);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}
}
