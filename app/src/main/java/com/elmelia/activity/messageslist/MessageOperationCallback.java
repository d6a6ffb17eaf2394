/*
 * Result listener for an operation on messages: when the task succeeds and the fragment is still
 * alive, setFlagged is applied to the stored uids with the stored boolean; a failed task changes
 * nothing.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.Task;
import com.elmelia.operations.ResultListener;

class MessageOperationCallback implements ResultListener {
    final MessageListFragment owner;
    private final String[] uids;
    private final boolean recursive;

    MessageOperationCallback(MessageListFragment owner, String[] uids, boolean recursive) {
        this.owner = owner;
        this.uids = uids;
        this.recursive = recursive;
    }

    @Override
    public void onResult(Task task) {
        if (owner.isDestroyed()) {
            return;
        }
        if (task.isSuccess()) {
            owner.messagesSource.setFlagged(uids, recursive);
        }
    }
}
