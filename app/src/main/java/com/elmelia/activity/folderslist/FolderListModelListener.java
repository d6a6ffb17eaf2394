/*
 * Bus listener that passes each loaded folder list into FolderListModel.refreshFolders.
 */
package com.elmelia.activity.folderslist;

import java.util.List;

class FolderListModelListener implements FoldersLoadCallback {
    final FolderListModel owner;

    FolderListModelListener(FolderListModel aFolderListModel) {
        owner = aFolderListModel;
    }

    @Override
    public void onFoldersLoaded(List<FolderItem> aFolders) {
        owner.refreshFolders(aFolders);
    }
}
