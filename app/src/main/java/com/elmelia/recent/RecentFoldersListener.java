/*
 * Callback that RecentFolderCache fires after adding or removing recent folders.
 */
package com.elmelia.recent;

public interface RecentFoldersListener {
	void onChanged();
}
