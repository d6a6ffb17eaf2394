package com.elmelia.activity.folderslist;

/**
 * Context menu action on the folder at the path; FolderDeleter acts on it.
 */
interface OpenFolderAction {
    void invoke(String path);
}
