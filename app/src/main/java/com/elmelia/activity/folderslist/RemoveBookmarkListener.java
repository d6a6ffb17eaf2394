package com.elmelia.activity.folderslist;

/**
 * Context menu request to remove the row's bookmark.
 */
interface RemoveBookmarkListener {
    void onRemoveBookmark(FolderItem item);
}
