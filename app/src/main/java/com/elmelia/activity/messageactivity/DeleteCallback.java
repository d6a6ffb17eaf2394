/*
 * Finishes a delete. After a successful job it records a Delete action for the uids on the
 * fragment. It then asks PositionCalculator where to go next, using the start and end positions
 * and the afterDeleteGoto preference.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.Task;
import com.elmelia.MailAction;
import com.elmelia.operations.ResultListener;
import com.elmelia.preferences.PositionCalculator;
import com.elmelia.preferences.Preferences;

class DeleteCallback implements ResultListener {
    final MessageFragment rs;
    private final String[] uids;
    private final int start;
    private final int end;

    DeleteCallback(MessageFragment fragment, String[] uids, int start, int end) {
        this.rs = fragment;
        this.uids = uids;
        this.start = start;
        this.end = end;
    }

    @Override
    public void onResult(Task job) {
        // Results that arrive after the fragment closed, and failed deletes, are ignored.
        if (rs.isActivityDestroyed() || job.error != null) {
            return;
        }

        MailAction item = new MailAction();
        item.type = "Delete";
        item.uids = uids;

        rs.applyActions(item);

        // Preferences are loaded fresh on every result, so the current afterDeleteGoto setting is
        // the one used.
        Preferences preferences = Preferences.load();
        int currentMessageNo = PositionCalculator.adjustPosition(start, end, preferences.afterDeleteGoto);
        // A result of -1 means there is no message to go to, so the viewer closes; any other value
        // is the index opened next.
        if (currentMessageNo == -1) {
            rs.closeMessage();
        } else {
            rs.openMessageAt(currentMessageNo);
        }
    }
}
