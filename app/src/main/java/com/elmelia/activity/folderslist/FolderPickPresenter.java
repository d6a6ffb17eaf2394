/*
 * Drives the path bar and tabs of the folder picker from the launch arguments. bind must be called
 * first, because every other method uses the view and state it stores. The chosen path and name
 * are kept here, echoed to the path text, and handed back by submit.
 */
package com.elmelia.activity.folderslist;

import java.util.List;

import android.view.View;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.recentfolders.RecentFolder;
import com.elmelia.recentfolders.RecentFolderCache;

public class FolderPickPresenter {
	private FoldersListView view;
	private FoldersListArgs state;
	private RecentFolderCache folderService = ServiceLocator.get(RecentFolderCache.class);
	private String currentPath;
	private String currentName;

	public void bind(FoldersListView view, FoldersListArgs state) {
		this.view = view;
		this.state = state;

		// Mode 0 hides the path bar; every other mode shows it.
		if (this.state.mode == 0) {
			this.view.setPathBarVisibility(View.GONE);
		} else {
			this.view.setPathBarVisibility(View.VISIBLE);
		}

		// In mode 3 the path is prefilled from the recent-folder cache for the account email, when
		// an entry exists.
		if (this.state.mode == 3) {
			RecentFolder folder = folderService.findFolder(this.state.email);
			if (folder != null) {
				setPathAndEmail(folder.path, folder.name);
			}
		}

		List<FolderListTab> folderList = buildFolderList();
		this.view.showTabs(folderList);
		// Folders sits second in both tab lists, so pos is 1 in every mode.
		int pos = folderList.indexOf(FolderListTab.Folders);
		this.view.setCurrentTab(pos);
	}

	public void setPathAndEmail(String path, String name) {
		this.currentPath = path;
		this.currentName = name;

		view.setPathText(name);
	}

	private List<FolderListTab> buildFolderList() {
		// Mode 0 gives two tabs; any other mode adds the recent move-targets tab as a third.
		return state.mode == 0 ? CollectionUtils.asList(FolderListTab.Bookmarks, FolderListTab.Folders)
				: CollectionUtils.asList(FolderListTab.Bookmarks, FolderListTab.Folders, FolderListTab.RecentMoveTargets);
	}

	public String getPath() {
		return currentPath;
	}

	public String getName() {
		return currentName;
	}

	public void submit() {
		// Only mode 2 refuses to finish without a path; other modes can return a null path.
		if (state.mode == 2 && StringUtils.isEmpty(currentPath)) {
			return;
		}

		view.finishWithResult(currentPath, currentName);
	}

	public void clear() {
		// Nulls both values and blanks the path text through setPathAndEmail.
		setPathAndEmail((String) null, (String) null);
	}
}
