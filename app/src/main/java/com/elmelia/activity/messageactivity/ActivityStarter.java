/*
 * Receives a resolved class and hands it, together with the owning viewer fragment, to
 * MemoryTracker.logInstance.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.ClassCallback;
import com.elmelia.MemoryTracker;

class ActivityStarter implements ClassCallback {
    final MessageViewerFragment owner;

    ActivityStarter(MessageViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTypeResolved(Class<?> type) {
        MemoryTracker.logInstance(owner, type);
    }
}
