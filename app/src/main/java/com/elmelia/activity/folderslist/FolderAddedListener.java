package com.elmelia.activity.folderslist;

/**
 * Context menu request to add a folder under the path.
 */
interface FolderAddedListener {
    void onFolderAdded(String path, String properties);
}
