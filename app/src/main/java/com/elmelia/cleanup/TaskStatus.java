/*
 * Outcome of a cleanup or preload task: no error and not cancelled means success; the factories
 * build the cancelled, success and failed forms.
 */
package com.elmelia.cleanup;

public class TaskStatus {
    public Exception error;
    public boolean cancelled;

    public static TaskStatus cancelledStatus() {
        TaskStatus status = new TaskStatus();
        status.cancelled = true;
        return status;
    }

    public static TaskStatus okStatus() {
        return new TaskStatus();
    }

    public static TaskStatus failed(Exception ex) {
        TaskStatus status = new TaskStatus();
        status.error = ex;
        return status;
    }
}
