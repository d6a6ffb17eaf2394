/*
 * Published after FolderListModel replaces its folder list.
 */
package com.elmelia.activity.folderslist;

public interface FoldersRefreshListener2 {
    void onFoldersRefresh();
}
