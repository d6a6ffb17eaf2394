/*
 * Handles a delete request for locally stored messages by invalidating the folders that hold them,
 * plus the drafts and sent folders, then refreshing their displays and returning a recover request
 * for the same names.
 */
package com.elmelia.offline;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.MailRequests;
import com.elmelia.ParsedUids;
import com.elmelia.PrefixedUid;
import com.elmelia.Task;
import com.elmelia.checks.FolderNames;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tracking.TrackingOperations;

import java.util.List;

import javax.mail.MessagingException;

public class OfflineDeleteHandler extends OfflineSessionHandler {
	public OfflineDeleteHandler(OfflineSession session) {
		super(session);
	}

	public Task deleteMessages(String[] fileNames) throws MessagingException {

		ParsedUids parsed = PrefixedUid.parseAll(fileNames);

		// Any server uid is rejected with a RuntimeException; only local uids are handled here.
		if (CommonHelpers.isNotEmptyArray(parsed.serverUids)) {
			throw new RuntimeException("Unexpected");
		}

		List<String> folders;
		synchronized (FolderCounter.LOCK) {
			folders = mailboxService.folderPathsFor(parsed.localUids);
			folders.add(FolderNames.DRAFTS_FOLDER_PATH);
			folders.add(FolderNames.SENT_FOLDER_PATH);

			for (String folder : folders) {
				TrackingOperations.invalidateFolder(account, folder);
			}
		}

		// Displays are notified after the counter lock is released.
		for (String folderPath : folders) {
			notifyDisplay(folderPath);
		}

		return MailRequests.recoverRequest(fileNames);
	}
}
