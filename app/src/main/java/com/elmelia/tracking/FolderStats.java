package com.elmelia.tracking;

import com.elmelia.parsing.MailUtils;
import com.elmelia.filter.CountQuery;
import com.elmelia.filter.SearchCriteria;

/**
 * Counts of a folder read from the offline store through its filters: unseen or flagged messages,
 * no thread.
 */
class FolderStats {

	static int getUnseenCountForFolder(String name, String folderId) {
		return count(new String[] { name }, folderId, true, false);
	}

	static int getFlaggedCountForFolder(String name, String folderId) {
		return count(new String[] { name }, folderId, false, true);
	}

	static int count(String[] accounts, String folderId, boolean unread, boolean flagged) {
		CountQuery entry = new CountQuery();
		entry.filter = new SearchCriteria();
		entry.filter.unread = unread;
		entry.filter.flagged = flagged;
		return MailUtils.getFolderIndex().countSearchInternal(accounts, folderId, false, -1, entry);
	}
}
