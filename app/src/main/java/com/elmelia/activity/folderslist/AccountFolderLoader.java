/*
 * Turns the recent folders that RecentFolderCache holds for one account into FolderItem rows and
 * appends them to the caller's list. The cache is looked up once in the constructor, and each
 * addTo call reads the account's current folders again.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.recentfolders.RecentFolder;
import com.elmelia.recentfolders.RecentFolderCache;

import java.util.List;

public class AccountFolderLoader {
	private RecentFolderCache folderStorage;
	private String accountEmail;

	public AccountFolderLoader(String accountEmail) {
		this.accountEmail = accountEmail;
		folderStorage = ServiceLocator.get(RecentFolderCache.class);
	}

	public void addTo(List<FolderItem> result) {
		List<RecentFolder> list = folderStorage.getFolders(accountEmail);
		for (RecentFolder folder : list) {
			FolderItem item = FolderItem.fromAccountFolder(folder);
			result.add(item);
		}
	}
}
