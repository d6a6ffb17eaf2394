/*
 * Keeps the account's non-inbox folder list and replaces it whenever a FoldersLoadCallback event
 * arrives through ActivityEvents. Each replacement is followed by a synchronous
 * FoldersRefreshListener2 notification.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.activity.ActivityEvents;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.models.AccountEntry;
import com.elmelia.models.FolderType;

import java.util.List;

public class FolderListModel {
    private List<FolderItem> folders = CollectionUtils.newList();
    private EventBus2 changeEvents = new EventBus2();
    private ActivityEvents activity;

    public FolderListModel(String aAccountEmail, ActivityEvents aActivity) {
        activity = aActivity;
        subscribe();
    }

    private void subscribe() {
        activity.register(changeEvents, new FolderListModelListener(this));
    }

    /**
     * Appends to the caller's list without clearing it, so calling twice with the same list
     * duplicates entries.
     */
    public void getFolders(List<FolderItem> aFolders) {
        aFolders.addAll(folders);
    }

    public void refreshFolders(List<FolderItem> aFolders) {
        replaceFolders(aFolders);
        activity.getSyncPublisher(FoldersRefreshListener2.class).onFoldersRefresh();
    }

    private void replaceFolders(List<FolderItem> aFolders) {
        folders.clear();
        // Items whose path is an inbox name are skipped. Every kept item is retyped as Etc, which
        // changes the caller's own objects.
        for (FolderItem f : aFolders) {
            if (!FolderNames.isInboxName(f.path)) {
                f.folderType = FolderType.Etc;
                folders.add(f);
            }
        }
    }

    public void updateFolderCounts(String aFolder, AccountEntry aEntry) {
        // Copies the entry's deleted and hidden values into hasUnread and hasFlagged for every
        // item with the given path, not just the first.
        for (FolderItem f : folders) {
            if (StringUtils.equals(f.path, aFolder)) {
                f.hasUnread = aEntry.deleted;
                f.hasFlagged = aEntry.hidden;
            }
        }
    }
}
