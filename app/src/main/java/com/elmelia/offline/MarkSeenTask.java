/*
 * Sets one flag to true on a stored message and records the same flag in tracking, as a task
 * OfflineSession schedules.
 */
package com.elmelia.offline;

import com.elmelia.ItemKey;
import com.elmelia.tasks.Task;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;

import javax.mail.Flags;

class MarkSeenTask extends Task {
    final OfflineSession owner;
    private final ItemKey message;
    private final Flags.Flag flag;
    private final String folder;

    MarkSeenTask(OfflineSession offlineSession, ItemKey key, Flags.Flag flag, String folder) {
        owner = offlineSession;
        this.message = key;
        this.flag = flag;
        this.folder = folder;
    }

    @Override
    public void execute() {
        // Both writes run under FolderCounters.lock, the lock OfflineSession also holds around
        // store and tracking changes, so other locked updates cannot interleave with them.
        synchronized (FolderCounters.lock) {
            owner.serviceSettings.setFlag(owner.toArray(message.value), flag, true);
            TrackingOperations.setFlagAndGetId(owner.accountEmail, folder, message, flag, true);
        }
    }
}
