/*
 * Offline folder in which deleting and flagging messages succeed as tasks from MailTaskFactory
 * instead of throwing. Every other operation keeps OfflineFolder's behavior.
 */
package com.elmelia.offlinecache;

import com.jalnetor.commons.utils.MailTaskFactory;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;

import javax.mail.Flags;
import javax.mail.MessagingException;

public class OfflineFolderWithResults extends OfflineFolder {

	public OfflineFolderWithResults(String folderName, Exception e) {
		super(folderName, e);
	}

	/**
	 * The target folders, sync policy and callback are ignored; only the uids are used.
	 */
	@Override
	public Task deleteMessages(String toFolder, String[] uids, String fromFolder, SyncPolicy preferenceMode, Task callback) throws MessagingException {
		return MailTaskFactory.delete(uids);
	}

	@Override
	public Task setFlags(String folder, String[] uids, Flags.Flag flags, boolean value, Task callback) throws MessagingException {
		return MailTaskFactory.updateFlags(uids, flags, value);
	}

}
