package com.elmelia.activity.folderslist;

/**
 * A folder rename was asked for, with the new name entered.
 */
interface RenameFolderListener {
    void onRenameFolder(String path, String newName);
}
