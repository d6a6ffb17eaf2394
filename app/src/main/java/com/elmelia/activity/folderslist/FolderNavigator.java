/*
 * Keeps a back stack of folder paths with saved scroll positions for one tab. Each step becomes a
 * FoldersListArguments that is passed to the host. setHost must run before any push, because
 * showing a folder reads both host and state.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.utils.CollectionUtils;

import java.util.List;

public class FolderNavigator {
    private List<HistoryEntry> history = CollectionUtils.newList();
    private FoldersHost host;
    private FoldersListArguments state;

    public void setHost(FoldersHost host, FoldersListArguments args) {
        this.host = host;
        this.state = args;
    }

    public void navigateTo(String path, int pos) {
        // Saves the position into the entry being left, and saves nothing when the history is
        // empty. For example, at A, navigateTo(B, 5) stores 5 in A, and goBack later reopens A at
        // 5.
        HistoryEntry last = CollectionUtils.last(history);
        if (last != null) {
            last.position = pos;
        }
        pushFolder(path);
    }

    public void goBack() {
        CollectionUtils.removeLast(history);
        // Popping the last entry finishes the host instead of showing a folder.
        if (CollectionUtils.isEmpty(history)) {
            host.onFinish();
        } else {
            showFolder(CollectionUtils.last(history));
        }
    }

    public void pushFolder(String folder) {
        HistoryEntry e = new HistoryEntry();
        e.path = folder;
        e.position = 0;
        history.add(e);
        showFolder(e);
    }

    protected void showFolder(HistoryEntry e) {
        FoldersListArguments args = (FoldersListArguments) state.clone();
        args.path = e.path;
        args.position = e.position;
        args.foldersToShow = toPageType(state.tab);
        host.onNavigate(args);
    }

    private int toPageType(TabType tab) {
        switch (tab) {
            case RecentMoveTargets:
                return 8;
            case Bookmarks:
                return 4;
            case Folders:
                return 3;
            default:
                throw new RuntimeException();
        }
    }
}
