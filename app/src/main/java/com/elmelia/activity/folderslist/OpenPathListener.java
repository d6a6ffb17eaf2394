package com.elmelia.activity.folderslist;

/**
 * Asks a tab to open the path, keeping the given folder selected.
 */
interface OpenPathListener {
    void onOpenPath(FolderListTab target, String path, String name, int selectedFolderId);
}
