/*
 * Once the job reports back, this records a SetSeen action for the given uids and value, then
 * closes the message.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.Task;
import com.elmelia.MailAction;
import com.elmelia.operations.ResultListener;

class SetSeenCallback implements ResultListener {
    final MessageFragment rs;
    private final String[] flags;
    private final boolean value;

    SetSeenCallback(MessageFragment fragment, String[] flags, boolean value) {
        this.rs = fragment;
        this.flags = flags;
        this.value = value;
    }

    @Override
    public void onResult(Task job) {
        // As in SetFlagCallback, a destroyed activity skips everything, and job.error is not read.
        if (rs.isActivityDestroyed()) {
            return;
        }

        MailAction item = new MailAction();
        item.type = "SetSeen";
        item.uids = flags;
        item.value = value;

        // The action is applied before closeMessage, so the change is recorded before the view
        // goes away.
        rs.applyActions(item);

        rs.closeMessage();
    }
}
