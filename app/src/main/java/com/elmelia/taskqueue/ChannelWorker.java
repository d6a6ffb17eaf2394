/*
 * Worker loop for one account. processTasks takes the next task from the scheduler, runs it
 * through MailService and hands the outcome back to the scheduler, with no exit from the loop.
 */
package com.elmelia.taskqueue;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.tasks.MailService;
import com.elmelia.tasks.TaskTrace;

public class ChannelWorker {
    private String email;
    private TaskScheduler scheduler;
    private MailService handler;

    public ChannelWorker(String email, TaskScheduler tasksQueue, MailService handler) {
        this.email = email;
        this.scheduler = tasksQueue;
        this.handler = handler;
    }

    public void processTasks() {
        while (true) {
            log("Next iteration (%s)", email);
            Task task = scheduler.next();
            TaskTrace.trace("[Take]", task.email, task);
            Task complete;
            try {
                log("Task: type = %s", task.type);
                if (task.type == TaskType.EnsureConnection) {
                    Track.me("Diagnostic", "Ensure connection is received. %s", task.email);
                }
                // The task here is the scheduler's clone, whose cancel condition also fires when
                // the scheduler pauses it for a newer task.
                complete = handler.execute(task);

                log("Task: type = %s, READY.", task.type);
            } catch (Exception e) {
                // A thrown exception becomes a result task of the same type carrying the
                // exception, so failures reach the scheduler through the same complete call as
                // results.
                complete = new Task();
                complete.type = task.type;
                complete.exception = e;
            }

            // The scheduler decides whether this result is delivered or the task is rescheduled
            // after a pause.
            scheduler.complete(task, complete);

            log("Task: type = %s, COMPLETED.", task.type);
        }
    }

    private void log(String message, Object... args) {
        // When the Channel track is disabled, formatting is skipped entirely.
        if (Track.isDisabled("Channel"))
            return;

        String logString = args.length == 0 ? message : String.format(message, args);
        Track.me("Channel", "%s, email = %s, tid = %s", logString, email, Thread.currentThread().getId());
    }
}
