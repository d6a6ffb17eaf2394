/*
 * Calls the folder-picker presenter makes on its screen: choose the visible tab, set the tabs,
 * show or hide the path bar, set the path text, and finish with the picked path and name.
 */
package com.elmelia.activity.folderslist;

import java.util.List;

public interface FoldersListView {
	void setCurrentTab(int i);

	void finishWithPath(String path, String name);

	void setTabs(List<FolderTab> folders);

	void setPathVisibility(int state);

	void setPathText(String path);
}
