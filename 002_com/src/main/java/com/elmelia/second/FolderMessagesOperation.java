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
		// source must also be a MailboxState; otherwise the cast throws ClassCastException before
		// any sync starts.
		Folder folder2 = ((MailboxState) source).getFolder();

		int sync = 35;

		int mode = ((MailboxState) source).getMode();
		UidMap uidMap2 = ((MailboxState) source).getUidMap();

		// Folder, mode and uid map all come from the same MailboxState.
		new Pop3Synchronizer(accountName, folder2, source, reporter).synchronize(sync, uidMap2, mode);

	}
}
