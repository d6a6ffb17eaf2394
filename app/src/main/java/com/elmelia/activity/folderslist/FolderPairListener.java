/*
 * Callback that carries a parent and a folder name for creation.
 */
package com.elmelia.activity.folderslist;

public interface FolderPairListener {
    void onFolderPair(String aParent, String aFoldername);
}
