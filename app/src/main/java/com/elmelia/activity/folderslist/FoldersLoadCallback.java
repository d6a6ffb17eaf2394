/*
 * Callback that delivers a freshly loaded list of folder items.
 */
package com.elmelia.activity.folderslist;

import java.util.List;

public interface FoldersLoadCallback {
    void onFoldersLoaded(List<FolderItem> aFolders);
}
