package com.elmelia.activity.folderslist;

/**
 * Context menu request to move the row's folder.
 */
interface MoveFolderAction {
    void invoke(FolderItem item);
}
