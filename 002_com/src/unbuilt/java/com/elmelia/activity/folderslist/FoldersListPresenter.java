package com.elmelia.activity.folderslist;

import java.util.List;

import android.view.View;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.recent.RecentFolder;
import com.elmelia.recent.RecentFolderCache;

/**
 * Holds the chosen path and name, and decides the tabs and path bar from the mode.
 */
public class FoldersListPresenter {
	private FoldersListView view;
	private FoldersListArguments state;
	private RecentFolderCache folderService = ServiceLocator.get(RecentFolderCache.class);
	private String currentPath;
	private String currentName;

	public void init(FoldersListView view, FoldersListArguments state) {
		this.view = view;
		this.state = state;

		if (this.state.mode == 0) {
			// Mode 0 is browse only: no path bar.
			this.view.setPathVisibility(View.GONE);
		} else {
			this.view.setPathVisibility(View.VISIBLE);
		}

		// Mode 3 prefills the last recent folder for this email, if there is one.
		if (this.state.mode == 3) {
			RecentFolder folder = folderService.findFolder(this.state.email);
			if (folder != null) {
				setPath(folder.path, folder.name);
			}
		}

		List<FolderTab> folderList = buildFolderList();
		this.view.setTabs(folderList);
		int pos = folderList.indexOf(FolderTab.Folders);
		// Folders is second in both lists, so this selects index 1.
		this.view.setCurrentTab(pos);
	}

	public void setPath(String path, String name) {
		this.currentPath = path;
		this.currentName = name;

		view.setPathText(name);
	}

	private List<FolderTab> buildFolderList() {
		return state.mode == 0 ? CollectionUtils.asList(FolderTab.Bookmarks, FolderTab.Folders)
				: CollectionUtils.asList(FolderTab.Bookmarks, FolderTab.Folders, FolderTab.RecentMoveTargets);
	}

	public String getPath() {
		return currentPath;
	}

	public String getName() {
		return currentName;
	}

	public void onDone() {
		// Only mode 2 requires a path. Other modes can finish with a null path.
		if (state.mode == 2 && StringUtils.isEmpty(currentPath)) {
			return;
		}

		view.finishWithPath(currentPath, currentName);
	}

	public void onClear() {
		setPath((String) null, (String) null);
	}
}
