/*
 * No-argument callback that RecentFolderCache fetches and calls after changing its folder lists.
 */
package com.elmelia.recentfolders;

public interface ChangeListener {
	void onChanged();
}
