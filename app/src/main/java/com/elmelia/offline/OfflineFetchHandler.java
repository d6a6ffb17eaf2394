/*
 * Chooses where a folder load is answered from. A mailbox search goes to the online inbox search
 * or to a local folder query. Retries ask the session for item counts. Offline mode, standard
 * folders and allowed folders read a cached range locally, and every other folder also asks the
 * session for item counts.
 */
package com.elmelia.offline;

import com.jalnetor.commons.utils.MailRequests;
import com.elmelia.Task;
import com.elmelia.checks.FolderNames;
import com.elmelia.search.SearchHelper;

import javax.mail.MessagingException;

public class OfflineFetchHandler extends OfflineSessionHandler {
	public OfflineFetchHandler(OfflineSession session) {
		super(session);
	}

	public Task loadMessage(Task task) throws MessagingException {

		String path = task.tag;

		if (task.mailbox != null) {
			if (task.mailbox.online) {
				return SearchHelper.searchInbox(task, getSession());
			} else {
				return SearchHelper.searchFolder(account, task.mailbox.query);
			}
		}

		if (task.isRetry) {
			return getSession().getFolderItemCount(task);
		}

		if (isOfflineMode() || FolderNames.isStandardFolder(path)
				|| isFolderAllowed(path)) {
			PreliminaryCachedFile cachedFile = newSession(task.tag, task.rangeStart,
					task.rangeEnd);
			return MailRequests.fromResult(cachedFile.session);
		} else {
			return getSession().getFolderItemCount(task);
		}
	}
}
