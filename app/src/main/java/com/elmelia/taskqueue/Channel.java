/*
 * Task channel for one account address. The constructor wires a TaskScheduler and a ChannelWorker
 * for that email, and start launches the worker at most once. submit stamps the channel's settings
 * and an optional result listener onto a task and passes it to the scheduler, which the worker
 * drains.
 */
package com.elmelia.taskqueue;

import com.jalnetor.commons.diagnostic.Track;
import com.google.inject.Inject;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.tasks.MailService;
import com.elmelia.operations.ResultListener;
import com.elmelia.tasks.TaskSettings;
import com.elmelia.tasks.TaskTrace;

public class Channel {
    private String email;
    private TaskSettings settings;
    private TaskScheduler scheduler;
    private ChannelWorker worker;
    private WorkerStarter starter;
    private boolean started;

    @Inject
    public Channel(String email, TaskSettings settings, MailService handler) {
        this.email = email;
        this.settings = settings;
        this.scheduler = new TaskScheduler(email);
        this.worker = new ChannelWorker(email, scheduler, handler);
        this.starter = new WorkerStarter(worker);
        log("Channel was started");
    }

    public void start() {
        // Locking on starter guards the started flag, so concurrent start calls launch at most one
        // worker. Because started is set in finally, a start that throws is not retried.
        synchronized (starter) {
            if (!started) {
                try {
                    starter.start();
                } finally {
                    started = true;
                }
            }
        }
    }

    public void submit(Task task) {
        submit(task, null);
    }

    public void submit(Task task, ResultListener handler) {
        // These assignments overwrite whatever settings and listener the task carried; the
        // one-argument submit clears the listener to null.
        task.settings = settings;
        task.listener = handler;
        enqueue(task);
    }

    private void enqueue(Task task) {
        if (task.type == TaskType.EnsureConnection) {
            Track.me("Diagnostic", "Ensure connection is scheduled. %s", email);
        }

        log("queue, type = %s", task.type);
        TaskTrace.trace("[Queue]", task.email, task);

        scheduler.schedule(task);
    }

    private void log(String message, Object... args) {
        String logString = args.length == 0 ? message : String.format(message, args);
        Track.me("Channel", "%s, email = %s, tid = %s", logString, email, Thread.currentThread().getId());
    }
}
