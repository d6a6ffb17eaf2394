/*
 * Callback that receives the folder item that was clicked.
 */
package com.elmelia.activity.folderslist;

public interface FolderClickListener {
    void onFolderClick(FolderItem f);
}
