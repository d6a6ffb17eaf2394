/*
 * Hands a finished folder-load task straight to FolderOperations.onFolderLoaded, on whichever
 * thread delivers the result.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.Task;
import com.elmelia.operations.ResultListener;

class FolderLoadResultListener implements ResultListener {
    final FolderOperations owner;

    FolderLoadResultListener(FolderOperations aFolderOperations) {
        this.owner = aFolderOperations;
    }

    @Override
    public void onResult(Task result) {
        owner.onFolderLoaded(result);
    }
}
