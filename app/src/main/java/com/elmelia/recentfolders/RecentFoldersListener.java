/*
 * Told after RecentFoldersCache adds, removes or clears folders.
 */
package com.elmelia.recentfolders;

public interface RecentFoldersListener {
	public void onRecentFoldersChanged();
}
