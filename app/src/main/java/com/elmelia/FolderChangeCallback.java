/*
 * Callback told of a folder change by email, folder path and IdHolder.
 */
package com.elmelia;

public interface FolderChangeCallback {
    void onFolderChanged(String email, String folderPath, IdHolder idHolder);
}
