package com.elmelia.activity.folderslist;

/**
 * Asks for the folder's details to be fetched and shown.
 */
interface ShowFolderInfoAction {
    void invoke(String accountName, String path);
}
