/*
 * Tracks the attachment downloads of one compose session. Each startDownload wraps an attachment
 * in a DownloadTask that reports back here. Tasks are found by attachment for pause, resume,
 * status and error queries. Registered Runnables run whenever a task reports progress or a
 * failure, and they are held only weakly.
 */
package com.elmelia.activity.messagecompose;

import static com.jalnetor.commons.utils.CommonHelpers.*;

import com.jalnetor.commons.utils.UriInfo;
import com.elmelia.models.Attachment2;

import java.util.List;
import java.util.WeakHashMap;

public class DownloadManager {
    private List<DownloadTask> tasks = newArrayList();
    /**
     * Keys are the listeners and the values are unused nulls. The WeakHashMap drops a listener
     * once nothing else references it, so callers must keep the returned Runnable.
     */
    private WeakHashMap<Runnable, Object> listeners = newWeakHashMap();

    private DownloadTask findTask(Attachment2 item) {
        for (DownloadTask t : tasks) {
            // Matches by reference, not equals. Only the same Attachment2 instance passed to
            // startDownload finds its task, and the first match wins if an item was started twice.
            if (t.item == item) {
                return t;
            }
        }

        return null;
    }

    public Runnable addListener(Runnable listener) {
        listeners.put(listener, null);
        return listener;
    }

    /**
     * Each call adds a new task, even for an item already started, and starts its background copy
     * at once.
     */
    public void startDownload(Attachment2 item) {
        DownloadTask t = new DownloadTask();
        t.manager = this;
        t.item = item;
        tasks.add(t);
        t.start();
    }

    /**
     * Paused tasks count as done. So this is true once every task has completed or been paused,
     * and also when there are no tasks.
     */
    public boolean isFinished() {
        for (DownloadTask task : tasks) {
            if (!task.isDone()) {
                return false;
            }
        }
        return true;
    }

    public void notifyListeners() {
        // Download threads call this. Iterating a set built from the keys means listeners added or
        // collected during the loop don't disturb it.
        for (Runnable listener : setOf(listeners.keySet())) {
            listener.run();
        }
    }

    public void pause(Attachment2 item) {
        DownloadTask t = findTask(item);
        if (t == null) {
            return;
        }
        t.cancel();
    }

    public void resume(Attachment2 item) {
        DownloadTask t = findTask(item);
        if (t == null) {
            return;
        }
        t.resume();
    }

    /**
     * Returns null for unknown items. success is true while the task has no UriInfo. Once it has
     * one, success is false and errorCode holds the percentage copied: 512 of 2048 bytes gives
     * 512*100/2048 = 25, computed in long to avoid overflow. A zero size reports 10. error is
     * filled in either way.
     */
    public SendResult getStatus(Attachment2 item) {
        DownloadTask t = findTask(item);
        if (t == null) {
            return null;
        }

        UriInfo statuses = t.getResult();
        int completedPercentage = t.getBytesCopied();

        SendResult result = new SendResult();
        if (statuses == null) {
            result.success = true;
        } else {
            result.success = false;

            if (statuses.size != 0) {
                result.errorCode = (int) (completedPercentage * 100L / statuses.size);
            } else {
                result.errorCode = 10;
            }
        }

        result.error = t.getError();

        return result;
    }

    public Exception getError(Attachment2 item) {
        DownloadTask t = findTask(item);
        if (t == null) {
            return null;
        }

        return t.getError();
    }
}
