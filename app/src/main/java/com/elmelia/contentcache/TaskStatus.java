/*
 * Outcome of a queued task: an error, a cancel flag, or neither for success, with a factory for
 * each case.
 */
package com.elmelia.contentcache;

public class TaskStatus {

    public Exception error;
    public boolean cancelled;

    public static TaskStatus cancelledStatus() {
        TaskStatus status = new TaskStatus();
        status.cancelled = true;
        return status;
    }

    public static TaskStatus failedStatus(Exception e) {
        TaskStatus status = new TaskStatus();
        status.error = e;
        return status;
    }

    public static TaskStatus okStatus() {
        return new TaskStatus();
    }

}
