/*
 * Delegates a folder sync to WebDavStore.syncFolder, so the source must be a WebDavStore. The cast
 * sits inside the try, so a wrong type and any sync error both surface as MessagingException.
 */
package com.elmelia.second;

import com.elmelia.sync.SyncProgressReporter;

import javax.mail.MessagingException;

public class WebDavOperation extends FolderOperation {

	private MailOperations source;

	public WebDavOperation(MailOperations source) {
		this.source = source;
	}

	@Override
	public void execute(String folderName, SyncProgressReporter reporter) throws MessagingException {
		try {
			((WebDavStore) source).syncFolder(folderName);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}
}
