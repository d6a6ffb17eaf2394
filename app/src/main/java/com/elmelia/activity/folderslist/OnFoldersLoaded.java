package com.elmelia.activity.folderslist;

import java.util.List;

/**
 * Carries the folders of the latest load.
 */
interface OnFoldersLoaded {
    void onLoaded(List<FolderItem> folders);
}
