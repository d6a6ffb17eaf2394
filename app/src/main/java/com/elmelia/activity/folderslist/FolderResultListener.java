/*
 * Delivers a finished task to FolderRequestHandler.onFolderResult directly, without switching to
 * the UI thread.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.Task;
import com.elmelia.operations.ResultListener;

class FolderResultListener implements ResultListener {
    final FolderRequestHandler owner;

    FolderResultListener(FolderRequestHandler aFolderRequestHandler) {
        owner = aFolderRequestHandler;
    }

    @Override
    public void onResult(Task result) {
        owner.onFolderResult(result);
    }
}
