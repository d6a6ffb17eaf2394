/*
 * Resolves folder-hierarchy requests for an account from the stored offline hierarchy, the local
 * folder cache or the server session. Offline mode always uses the stored hierarchy; online,
 * cached child folders are served only when some exist and a hierarchy sync date is recorded.
 */
package com.elmelia.offline;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.MailRequests;
import com.elmelia.MessageRows;
import com.elmelia.Task;
import com.elmelia.checks.FolderNames;
import com.elmelia.exceptions.CantBeCompletedWithoutServer;
import com.elmelia.offline2.FolderDao;
import com.elmelia.offline2.FolderRecord;
import com.elmelia.preferences.AccountPreferences;

import java.util.List;

import javax.mail.MessagingException;

public class HierarchyLoader extends OfflineSessionHandler {

	private FolderDao folderLister;

	public HierarchyLoader(OfflineSession offlineSession) {
		super(offlineSession);
		folderLister = ServiceLocator.getService(FolderDao.class);
	}

	private Task loadFolderFromSession(String folder, Task task)
			throws MessagingException {
		return getSession().listFolders(folder, task);
	}

	public Task loadHierarchy(String folder, Task task)
			throws MessagingException {

		Task r;
		if (isOfflineMode()) {
			r = hierarchy.getHierarchy(folder);
		} else {
			List<FolderRecord> cachedFolders;
			AccountPreferences pref = AccountPreferences.load(account);

			// Only separator names are looked up in the cache; any other name gets an empty list,
			// which sends the request to the server.
			if (FolderNames.isSeparatorName(folder)) {
				cachedFolders = folderLister.getChildren(account, folder);
			} else {
				cachedFolders = CommonHelpers.newArrayList();
			}
			if (cachedFolders.size() != 0 && pref.hierarchySyncDate != null) {
				r = MailRequests.getFoldersRequest(folder, MessageRows.toRows(cachedFolders));
			} else {
				// Cached tasks must not reach the server, so they fail here.
				if (task.isCached) {
					throw new CantBeCompletedWithoutServer();
				}
				r = loadFolderFromSession(folder, task);
			}
		}
		return r;
	}

}
