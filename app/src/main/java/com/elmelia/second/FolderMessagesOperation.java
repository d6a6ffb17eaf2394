package com.elmelia.second;

import com.elmelia.sync.Pop3Synchronizer;
import com.elmelia.sync.SyncProgressReporter;

import javax.mail.Folder;
import javax.mail.MessagingException;

public class FolderMessagesOperation extends FolderOperation {

	private String accountName;
	private MailOperations source;

	public FolderMessagesOperation(String accountName, MailOperations source) {
		this.accountName = accountName;
		this.source = source;
	}

	@Override
	public void execute(String folderName, SyncProgressReporter reporter) throws MessagingException {
		// source must also be a Pop3Channel; otherwise the cast throws ClassCastException before
		// any sync starts.
		Folder folder2 = ((Pop3Channel) source).getFolder();

		int sync = 35;

		int mode = ((Pop3Channel) source).getMode();
		UidIndex uidMap2 = ((Pop3Channel) source).getUidMap();

		// Folder, mode and uid map all come from the same Pop3Channel.
		new Pop3Synchronizer(accountName, folder2, source, reporter).synchronize(sync, uidMap2, mode);

	}
}
