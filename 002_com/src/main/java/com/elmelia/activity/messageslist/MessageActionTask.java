package com.elmelia.activity.messageslist;

import android.content.Context;

import com.elmelia.PreferenceMode;
import com.elmelia.activity.ConfirmDeleteDialog;

/**
 * A confirmation dialog. The captured uids are saved with the given mode only after the user
 * confirms.
 */
class MessageActionTask extends ConfirmDeleteDialog {
    final MessageListFragment owner;
    private final String[] uids;
    private final PreferenceMode callback;

    MessageActionTask(MessageListFragment owner, Context context, String[] uids, PreferenceMode callback) {
        super(context);
        this.owner = owner;
        this.uids = uids;
        this.callback = callback;
    }

    @Override
    protected void onConfirmed() {
        // Cancelling the dialog never reaches this, so nothing is saved.
        owner.doSaveMessages(uids, callback);
    }
}
