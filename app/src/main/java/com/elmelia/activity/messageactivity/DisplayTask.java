/*
 * Confirmation step for saving an attachment. Only onConfirm, which the ConfirmAction base calls
 * for the given context, reaches saveAttachment with the stored SyncPolicy.
 */
package com.elmelia.activity.messageactivity;

import android.content.Context;

import com.elmelia.SyncPolicy;
import com.elmelia.activity.ConfirmAction;

class DisplayTask extends ConfirmAction {
    final MessageFragment fragment;
    private final SyncPolicy target;

    DisplayTask(MessageFragment fragment, Context context, SyncPolicy target) {
        super(context);
        this.fragment = fragment;
        this.target = target;
    }

    @Override
    protected void onConfirm() {
        fragment.saveAttachment(target);
    }
}
