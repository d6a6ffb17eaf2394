/*
 * Supplies one account's recent folders as folder items. The RecentFolderCache comes from the
 * ServiceLocator at construction. addTo appends one FolderItem per cached folder, in the cache's
 * order, to the given list without clearing it first.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.recentfolders.RecentFolder;
import com.elmelia.recentfolders.RecentFolderCache;

import java.util.List;

public class RecentFolderItems {
    private String email;
    private RecentFolderCache folders;

    public RecentFolderItems(String email) {
        this.email = email;
        this.folders = ServiceLocator.get(RecentFolderCache.class);
    }

    public void addTo(List<FolderItem> items) {
        for (RecentFolder folder : folders.getFolders(email)) {
            FolderItem item = FolderItem.fromAccountFolder(folder);
            items.add(item);
        }
    }
}
