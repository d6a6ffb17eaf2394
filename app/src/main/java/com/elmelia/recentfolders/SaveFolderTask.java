/*
 * Runnable that RecentFoldersCache.addFolder hands to the store. It carries the folder and the
 * optional cutoff date to saveFolder, which prunes older rows and then saves.
 */
package com.elmelia.recentfolders;

import java.util.Date;

class SaveFolderTask implements Runnable {
	final RecentFoldersCache cache;
	private final RecentFolder folder;
	private final Date timestampToKeep;

	SaveFolderTask(RecentFoldersCache cache, RecentFolder folder, Date timestampToKeep) {
		this.cache = cache;
		this.folder = folder;
		this.timestampToKeep = timestampToKeep;
	}

	@Override
	public void run() {
		cache.saveFolder(folder, timestampToKeep);
	}
}
