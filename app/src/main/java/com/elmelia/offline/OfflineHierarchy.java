/*
 * Provides the folder list for an account, from the locally stored folder table when it has been
 * synced and otherwise from the server. getHierarchy picks the source, and fetchFromServer is its
 * server path.
 */
package com.elmelia.offline;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.MailTaskFactory;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.exceptions.CantBeCompletedWithoutServer;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.second.MailOperations;
import com.elmelia.mailstore.FolderDatabase;
import com.elmelia.mailstore.FolderInfo;
import com.elmelia.FolderHierarchy;
import com.elmelia.Task;
import com.elmelia.preferences.AccountPreferences;

import java.util.List;

import javax.mail.MessagingException;

public class OfflineHierarchy extends AccountOps {
    private FolderDatabase hierarchyStore = ServiceLocator.getInstance(FolderDatabase.class);

    public OfflineHierarchy(OfflineMailboxSession session) {
        super(session);
    }

    public Task getHierarchy(String pathSeparator, Task task) throws MessagingException {
        // When isOffline() is true, the listing goes to remoteOps and no local data is read.
        if (isOffline()) {
            return remoteOps.listMessages(pathSeparator);
        } else {
            AccountPreferences ap = AccountPreferences.load(accountEmail);

            List<FolderInfo> folders;
            // Only a value accepted by FolderNames.isPathSeparator is queried. Any other value
            // yields an empty list, which forces the server path below.
            if (FolderNames.isPathSeparator(pathSeparator)) {
                folders = hierarchyStore.listFolders(accountEmail, pathSeparator);
            } else {
                folders = CollectionUtils.asList();
            }
            // Stored folders are used only if some exist and a hierarchy sync date is recorded.
            // For example, ten stored folders with a null sync date still go to the server.
            if (folders.size() != 0 && ap.hierarchySyncDate != null) {
                return MailTaskFactory.getFolders(pathSeparator, FolderHierarchy.fromFolders(folders));
            } else {
                // A cached-only task may not reach the server, so it fails here instead of
                // fetching.
                if (task.isCachedFlag) {
                    throw new CantBeCompletedWithoutServer();
                }
                return fetchFromServer(pathSeparator, task);
            }
        }
    }

    private Task fetchFromServer(String pathSeparator, Task task) throws MessagingException {
        MailOperations session = getServer();
        return session.listFolders(pathSeparator, task);
    }
}
