/*
 * Runs ExchangeHelper's folder operation on a service created from the account name for the given
 * folder, and wraps any failure in a MessagingException.
 */
package com.elmelia.second;

import javax.mail.MessagingException;

import com.elmelia.exchange2.ExchangeHelper;
import com.elmelia.sync.ProgressReporter;

public class ExpungeTask extends FolderTask {
	private String accountName;

	public ExpungeTask(String accountName) {
		this.accountName = accountName;
	}

	@Override
	public void execute(String folder, ProgressReporter progressReporter) throws MessagingException {
		try {
			ExchangeHelper.runFolderOperation(ExchangeHelper.createService(accountName), accountName, folder);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

	}
}
