/*
 * Runs an Exchange folder operation for the given folder name against a service created from the
 * stored path. Any failure is wrapped in a MessagingException, and the reporter is not used.
 */
package com.elmelia.second;

import com.elmelia.exchange2.ExchangeHelper;
import com.elmelia.sync.SyncProgressReporter;

import javax.mail.MessagingException;

public class StoreSaveOperation extends FolderOperation {

	private String path;

	public StoreSaveOperation(String path) {
		this.path = path;
	}

	@Override
	public void execute(String folderName, SyncProgressReporter reporter) throws MessagingException {
		try {
			ExchangeHelper.runFolderOperation(ExchangeHelper.createService(path), path, folderName);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}
}
