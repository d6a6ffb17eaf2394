package com.elmelia.offline3;

import com.jalnetor.commons.utils.MailRequests;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;

import javax.mail.Flags;
import javax.mail.MessagingException;

/**
 * Works like OfflineFolder, except that deletes and flag changes return requests built from the
 * uids instead of failing. Every other operation keeps the inherited offline behaviour.
 */
public class OfflineFolderResults extends OfflineFolder {

	public OfflineFolderResults(String folderName, Exception cause) {
		super(folderName, cause);
	}

	@Override
	public Task deleteMessages(String currentFolder, String[] uids, String backupFolder, SyncPolicy syncPolicy, Task t) throws MessagingException {
		// Only the uids shape the request; currentFolder, backupFolder and syncPolicy are not
		// used.
		return MailRequests.deleteRequest(uids);
	}

	@Override
	public Task setFlags(String currentFolder, String[] uids, Flags.Flag flag, boolean value, Task t) throws MessagingException {
		return MailRequests.updateFlagRequest(uids, flag, value);
	}

}
