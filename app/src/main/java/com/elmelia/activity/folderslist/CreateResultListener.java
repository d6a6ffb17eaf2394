/*
 * Receives the finished create-folder task, possibly off the UI thread, and hands it to the
 * handler on the UI thread through runOnUi.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.Task;
import com.elmelia.operations.ResultListener;

class CreateResultListener implements ResultListener {
    final FolderCreateHandler owner;

    CreateResultListener(FolderCreateHandler aFolderCreateHandler) {
        this.owner = aFolderCreateHandler;
    }

    @Override
    public void onResult(final Task result) {
        owner.dialogs.runOnUi(new CreateResultRunnable(this, result));
    }
}
