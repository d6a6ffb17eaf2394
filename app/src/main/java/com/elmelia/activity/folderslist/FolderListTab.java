/*
 * The four tabs of the folder list; TabRouter maps each one to a folders-to-show flag.
 */
package com.elmelia.activity.folderslist;

public enum FolderListTab {
    Folders,
    Bookmarks,
    RecentMoveTargets,
    Local,
}
