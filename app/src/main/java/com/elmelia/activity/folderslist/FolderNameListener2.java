/*
 * Callback that receives one string argument for a folder name event.
 */
package com.elmelia.activity.folderslist;

public interface FolderNameListener2 {
    void onFolderName(String pair);
}
