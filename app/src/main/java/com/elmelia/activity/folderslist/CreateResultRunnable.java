/*
 * Runnable posted to the UI thread that delivers one create-folder task result to the
 * FolderCreateHandler reached through its listener.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.Task;

class CreateResultRunnable implements Runnable {
    final CreateResultListener owner;
    private final Task result;

    CreateResultRunnable(CreateResultListener aCreateResultListener, Task aResult) {
        owner = aCreateResultListener;
        result = aResult;
    }

    @Override
    public void run() {
        owner.owner.onCreateResult(result);
    }
}
