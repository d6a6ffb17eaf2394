/*
 * Confirm dialog that keeps the chosen message uids and sync policy, and on confirmation passes
 * them to the fragment's doSaveMessages; this class reacts only to confirmation.
 */
package com.elmelia.activity.messageslist;

import android.content.Context;

import com.elmelia.SyncPolicy;
import com.elmelia.activity.ConfirmDeleteDialog;

class MessageActionTask extends ConfirmDeleteDialog {
    final MessageListFragment owner;
    private final String[] uids;
    private final SyncPolicy callback;

    MessageActionTask(MessageListFragment owner, Context context, String[] uids, SyncPolicy callback) {
        super(context);
        this.owner = owner;
        this.uids = uids;
        this.callback = callback;
    }

    @Override
    protected void onConfirmed() {
        owner.doSaveMessages(uids, callback);
    }
}
