/*
 * Builds the fixed system folder items for one account once, then adds them to a folder list when
 * the display mode allows. The same item instances are added on every call. Account preferences
 * are reloaded each time to decide on the sent upload queue.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.models.FolderType;
import com.elmelia.preferences.AccountPreferences;

import java.util.List;

public class SystemFolders {
    private FolderItem drafts;
    private FolderItem outbox;
    private FolderItem sent;
    private FolderItem sentUploadQueue;
    private FolderItem trash;
    private FolderItem pendingDelete;
    private FolderItem dispositions;
    private FolderItem archive;
    private int folderMode;
    private String accountEmail;

    public SystemFolders(String aAccountEmail, int aFolderMode) {
        accountEmail = aAccountEmail;
        folderMode = aFolderMode;
        drafts = createFolder(FolderType.Drafts);
        outbox = createFolder(FolderType.Outbox);
        sent = createFolder(FolderType.Sent);
        sentUploadQueue = createFolder(FolderType.SentUploadQueue);
        trash = createFolder(FolderType.Trash);
        pendingDelete = createFolder(FolderType.PendingDelete);
        dispositions = createFolder(FolderType.Dispositions);
        archive = createFolder(FolderType.Archive);
    }

    private FolderItem createFolder(FolderType folderType) {
        return FolderItem.fromSpecialType(accountEmail, folderType);
    }

    public void addSystemFolders(List<FolderItem> aFolders) {
        // Only MODE_NONE, MODE_BOOKMARKS or another value passes this check. For example, mode 2
        // adds seven or eight items, while mode 1 or 3 adds none.
        if (folderMode != FolderModes.MODE_RECENT && folderMode != FolderModes.MODE_FOLDERS) {
            aFolders.add(trash);
            aFolders.add(drafts);
            aFolders.add(outbox);
            aFolders.add(sent);
            aFolders.add(pendingDelete);
            aFolders.add(dispositions);
            aFolders.add(archive);

            // The queue item is appended last, and only when the account has a sent folder.
            boolean hasSentFolder = AccountPreferences.load(accountEmail).hasSentFolder();
            if (hasSentFolder) {
                aFolders.add(sentUploadQueue);
            }

        }
    }
}
