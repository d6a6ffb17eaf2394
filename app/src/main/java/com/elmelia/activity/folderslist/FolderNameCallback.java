/*
 * Callback that receives a folder name and is used to start renaming.
 */
package com.elmelia.activity.folderslist;

public interface FolderNameCallback {
    void onFolderNamed(String name);
}
