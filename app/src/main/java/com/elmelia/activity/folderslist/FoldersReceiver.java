package com.elmelia.activity.folderslist;

import java.util.List;

/**
 * Receives the folders the controller loaded.
 */
interface FoldersReceiver {
    void setFolders(List<FolderItem> folders);
}
