/*
 * Reacts to flag updates on category folders only. It rebuilds each message id as an item key of
 * type "2" and re-announces the flag change through the session under a fixed folder key. The
 * change is tagged with the session's own account.
 */
package com.elmelia.offline;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.ItemKey;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.service.FlagUpdater;

import java.util.List;

import javax.mail.Flags;

class MoveToSpamListener implements FlagUpdater {

	final OfflineMailboxSession session;

	MoveToSpamListener(OfflineMailboxSession parent) {
		session = parent;
	}

	@Override
	public void updateFlags(String folder, String[] messageIds, Flags.Flag flag, boolean value) {
		if (FolderNames.isCategoryFolder(folder)) {
			List<String> uids = CollectionUtils.newList();
			for (String messageId : messageIds) {
				uids.add(ItemKey.join("2", messageId));
			}

			String[] keys = CollectionUtils.toArray(uids, String.class);
			session.notifyFlagsUpdated("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", keys, flag,
					value);
		}
	}

}
