/*
 * Callback that receives a selected folder item.
 */
package com.elmelia.activity.folderslist;

public interface FolderSelectListener {
    void onFolderSelected(FolderItem aFolder);
}
