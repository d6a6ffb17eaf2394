/*
 * Keeps a tab's navigation history as a stack of HistoryEntry and asks a TabNavigator to show the
 * top entry. Opening a path pushes a new entry at position 0 and shows it. Going back pops the top
 * entry and reshows the new top with its saved position, or finishes when the stack becomes empty.
 * start must be called first, because the navigator and args it sets are used everywhere.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.utils.CollectionUtils;

import java.util.List;

public class TabRouter {
	private TabNavigator navigator;
	private FoldersListArgs args;
    private List<HistoryEntry> history = CollectionUtils.newList();

	public void start(TabNavigator navigator, FoldersListArgs args) {
		this.navigator = navigator;
		this.args = args;

        // The unnamed root "/" becomes the first entry, so a single back from the root finishes.
        openPath("/", null);
	}

    public void openPath(String path, String name, int oldFolderIndex) {
        HistoryEntry last = CollectionUtils.last(history);
        if (last != null) {
            // Stores the old list position on the entry being left, so navigateBack restores it.
            // For example, opening a subfolder from index 5 saves 5 on the current entry.
            last.position = oldFolderIndex;
        }
        openPath(path, name);
	}

    public void navigateBack() {
        CollectionUtils.removeLast(history);

        if (CollectionUtils.isEmpty(history)) {
            navigator.finish();
            return;
        }

        HistoryEntry last = CollectionUtils.last(history);
        openEntry(last);
    }

    public void openPath(String path, String name) {
        HistoryEntry entry = new HistoryEntry();
        entry.path = path;
        entry.name = name;
        entry.position = 0;

        history.add(entry);

        openEntry(entry);
    }

    protected void openEntry(HistoryEntry entry) {
        // Cloning leaves the start arguments untouched; each navigation overrides only path, name,
        // position and the tab's folders-to-show flag.
        FoldersListArgs pathArgs = (FoldersListArgs) args.clone();
        pathArgs.path = entry.path;
        pathArgs.name = entry.name;
        pathArgs.position = entry.position;
        pathArgs.foldersToShow = toFlag(args.tab);
        navigator.navigateTo(pathArgs);
    }

    private int toFlag(FolderListTab tab) {
        int result;
        switch (tab) {
            case Folders:
                result = 2;
                break;
            case Bookmarks:
                result = 4;
                break;
            case RecentMoveTargets:
                result = 8;
                break;
            case Local:
                result = 1;
                break;
            default:
                throw new RuntimeException();
        }

        return result;
    }

}
