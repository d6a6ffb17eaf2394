package com.elmelia.activity.folderslist;

/**
 * Context menu request to rename a folder; the one-argument form leaves the account to the listener.
 */
public interface EditFolderAction {
    void invoke(String path);

    void invoke(String accountName, String path);
}
