package com.elmelia.activity.folderslist;

/**
 * Context menu request to change the folder at the path.
 */
public interface ChangeFolderAction {
    void invoke(String path);
}
