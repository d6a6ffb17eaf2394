/*
 * Asks the fragment to run the action at the stored index with an empty list of message parts.
 */
package com.elmelia.activity.messageactivity;

import java.util.Collections;
import java.util.List;

class ReloadRunnable implements Runnable {
    final AttachmentLoadTask holder;
    private final int index;

    ReloadRunnable(AttachmentLoadTask holder, int index) {
        this.holder = holder;
        this.index = index;
    }

    @Override
    public void run() {
        // Collections.emptyList returns an immutable list, so runAction must not add to it.
        List messageParts = Collections.emptyList();
        // Runs the action for this index without attachments.
        holder.fragment.runAction(index, messageParts);
    }
}
