package com.elmelia.activity.folderslist;

/**
 * Context menu request to bookmark the row's folder.
 */
interface AddBookmarkListener {
    void onAddBookmark(FolderItem item);
}
