/*
 * Chooses where a folder-listing task is answered. A task with a folderCache is searched on the
 * server when it has a provider or is enabled, and otherwise gets a local list result. A synced
 * task asks the server for item counts. Any other online task for a folder that is neither special
 * nor legacy-visible also goes to the server, and the rest open the local folder at the looked-up
 * position.
 */
package com.elmelia.offline;

import com.jalnetor.commons.utils.MailTaskFactory;
import com.elmelia.Task;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.search2.MailSearch;

import javax.mail.MessagingException;

public class FetchMessageAction extends AccountOps {
    public FetchMessageAction(OfflineMailboxSession session) {
        super(session);
    }

    public Task fetch(Task task) throws MessagingException {
        String tag = task.tag;
        if (task.folderCache != null) {
            // an online search (the list's search outside the folders kept on the device) asks the server
            if (task.folderCache.provider != null || task.folderCache.enabled) {
                return MailSearch.searchFolder(task, getServer());
            }
            return MailSearch.createListResult(accountEmail, task.folderCache.name);
        } else if (task.isSynced) {
            return getServer().getFolderItemCount(task);
        } else {
            if (!isOffline() && !FolderNames.isSpecialFolder(tag) && !isVisibleLegacy(tag)) {
                // process immediately
                return getServer().getFolderItemCount(task);
            } else {
                return MailTaskFactory.openFolderAt(lookup(task.tag, task.isRunning, task.lastIndex).value);
            }
        }
    }
}
