/*
 * Adapts the ResultListener callback to a FolderNameHandler by passing each Task result,
 * unchanged, to onNameResult.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.Task;
import com.elmelia.operations.ResultListener;

class FolderChangeForwarder implements ResultListener {
    final FolderNameHandler handler;

    FolderChangeForwarder(FolderNameHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(Task result) {
        handler.onNameResult(result);
    }
}
