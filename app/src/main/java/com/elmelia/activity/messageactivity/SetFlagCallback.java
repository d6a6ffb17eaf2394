/*
 * Applies a finished flag job to the view. Unless the activity is gone, it shows or hides the
 * viewer according to value and records a SetFlag action with the uids and value.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.Task;
import com.elmelia.MailAction;
import com.elmelia.operations.ResultListener;

class SetFlagCallback implements ResultListener {
    final MessageFragment rs;
    private final String[] flags;
    private final boolean value;

    SetFlagCallback(MessageFragment fragment, String[] flags, boolean value) {
        this.rs = fragment;
        this.flags = flags;
        this.value = value;
    }

    @Override
    public void onResult(Task job) {
        // Only a destroyed activity stops the update; the job's error field is not read.
        if (rs.isActivityDestroyed()) {
            return;
        }

        MailAction item = new MailAction();
        item.type = "SetFlag";
        item.uids = flags;
        item.value = value;

        // The viewer's visibility changes before applyActions runs.
        rs.setViewerVisible(value);

        rs.applyActions(item);
    }
}
