/*
 * Operations that FoldersListActivity exposes to its presenter: tabs, current tab, path text, path
 * bar visibility and finishing with a result.
 */
package com.elmelia.activity.folderslist;

import java.util.List;

public interface FoldersListView {
	void finishWithResult(String path, String email);

	void showTabs(List<FolderListTab> tabs);

	void setCurrentTab(int index);

	void setPathBarVisibility(int visible);

	void setPathText(String path);
}
