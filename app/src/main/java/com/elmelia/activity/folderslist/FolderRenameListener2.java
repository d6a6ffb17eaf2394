/*
 * Callback that receives a folder's old and new names.
 */
package com.elmelia.activity.folderslist;

public interface FolderRenameListener2 {
    void onRenamed(String aOldName, String aNewName);
}
