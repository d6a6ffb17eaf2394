/*
 * Adds the account's recent folders from RecentFolderCache as FolderItems, in the cache's order.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.recentfolders.RecentFolder;
import com.elmelia.recentfolders.RecentFolderCache;

import java.util.List;

public class FolderListLoader {
    private String accountEmail;
    private RecentFolderCache folderService;

    public FolderListLoader(String aAccountEmail) {
        accountEmail = aAccountEmail;
        folderService = ServiceLocator.get(RecentFolderCache.class);
    }

    public void addAccountFolders(List<FolderItem> items) {
        // Appends to items without clearing it; the cache is looked up once, in the constructor.
        List<RecentFolder> folders = folderService.getFolders(accountEmail);
        for (RecentFolder folder : folders) {
            FolderItem item = FolderItem.fromAccountFolder(folder);
            items.add(item);
        }
    }
}
