/*
 * Synchronizes a folder through a POP3 channel: execute reads the folder, mode and uid index from
 * the channel and passes them to a Pop3Synchronizer that reports progress for this account and
 * folder.
 */
package com.elmelia.second;

import javax.mail.Folder;
import javax.mail.MessagingException;

import com.elmelia.sync.Pop3Synchronizer;
import com.elmelia.sync.ProgressReporter;
import com.elmelia.sync.SyncProgressReporter;

public class FolderDownloadTask extends FolderTask {

	private String accountName;

	private MailOperations accountSource;

	public FolderDownloadTask(String accountName, MailOperations accountSource) {
		this.accountName = accountName;
		this.accountSource = accountSource;
	}

	@Override
	public void execute(String folder, ProgressReporter progressReporter) throws MessagingException {
		// accountSource must be a Pop3Channel; any other type fails here with ClassCastException.
		Folder mailFolder = ((Pop3Channel) accountSource).getFolder();
		int syncState = ((Pop3Channel) accountSource).getMode();
		UidIndex uidDownloadIndex = ((Pop3Channel) accountSource).getUidMap();
		Pop3Synchronizer synchronizer = new Pop3Synchronizer(accountName, mailFolder, accountSource, new SyncProgressReporter(accountName, folder));
		synchronizer.synchronize(35, uidDownloadIndex, syncState);
	}
}
