/*
 * Receives the tab a result belongs to; TabBackListener uses it to step back.
 */
package com.elmelia.activity.folderslist;

public interface ResultCallback {
    void onResult(FolderListTab tab);
}
