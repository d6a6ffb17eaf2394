/*
 * Base for per-folder sync steps: execute is required, while onSelect and onSync are optional
 * hooks that do nothing by default.
 */
package com.elmelia.second;

import com.elmelia.sync.SyncProgressReporter;

import javax.mail.MessagingException;

public abstract class FolderOperation {

	public abstract void execute(String folderName, SyncProgressReporter reporter) throws MessagingException;

	public void onSync() throws MessagingException {
	}

	public void onSelect(String folderName) throws MessagingException {
	}
}
