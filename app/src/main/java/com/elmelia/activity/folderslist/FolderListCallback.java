/*
 * Receives a finished folder-list download and hands it to the loader, but drops it once the
 * controller reports its folders are already loaded.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.DownloadJob;
import com.elmelia.jobs.ResultCallback;

class FolderListCallback
        implements ResultCallback {
    final FolderListLoader owner;

    FolderListCallback(FolderListLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(DownloadJob result) {
        if (!owner.controller.isLoaded()) {
            owner.applyFolders(result);
        }
    }
}
