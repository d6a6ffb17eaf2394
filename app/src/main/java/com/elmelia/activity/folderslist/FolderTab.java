/*
 * The three pager tabs, whose ordinal order also sets each tab's container id.
 */
package com.elmelia.activity.folderslist;

public enum FolderTab {
    Folders,
    Bookmarks,
    RecentMoveTargets
}
