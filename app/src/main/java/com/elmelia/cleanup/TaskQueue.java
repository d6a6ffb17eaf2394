/*
 * Runs cancelable tasks one at a time on a worker thread that start() launches. Producers call
 * replaceWith or enqueue, both of which cancel tasks still waiting, so after either call only the
 * new task is queued. runLoop takes tasks, skips cancelled ones through tryStart, runs the rest
 * and calls finish on every started task even if run throws. current is what the worker is
 * running, read by replaceWith to cancel it.
 */
package com.elmelia.cleanup;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.TaskRunner;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class TaskQueue<T extends CancelableTask> {
    private BlockingQueue<T> queue;
    private volatile T current;

    public TaskQueue() {
        queue = new ArrayBlockingQueue<>(100);
    }

    public void start() {
        TaskRunner.runInThread(getClass(), new TaskQueueRunnable(this));
    }

    // cancels the queued tasks and the running one
    public synchronized void replaceWith(T task) {
        cancelPending();
        T running = current;
        if (running != null) {
            running.cancel();
        }
        // The queue was just drained, so add can't hit the 100-task capacity.
        queue.add(task);
    }

    public synchronized void enqueue(T task) {
        cancelPending();
        queue.add(task);
    }

    private void cancelPending() {
        ArrayList<CancelableTask> canceled = new ArrayList<>();
        queue.drainTo(canceled);
        for (CancelableTask t : canceled) {
            t.cancel();
        }
    }

    protected void runLoop() {
        Track.it("run()", "Cleanup", "Preload");
        while (true) {
            try {
                current = queue.take();
                Track.it("took task", "Cleanup", "Preload");
                // Tasks cancelled while waiting, or between take and here, are skipped without run
                // or finish; cancel already released their latch.
                if (!current.tryStart()) {
                    Track.it("continue", "Cleanup", "Preload");
                    continue;
                }

                try {
                    Track.it("task.run =>", "Cleanup", "Preload");
                    current.run();
                    Track.it("task.run <=", "Cleanup", "Preload");
                } finally {
                    Track.it("task.complete", "Cleanup", "Preload");
                    // A started task's latch is released here even when run throws.
                    current.finish();
                }
            } catch (Exception ex) {
                Track.it("error", "Cleanup", "Preload");
                Track.it(ex);
            } finally {
                // Cleared after each task, so replaceWith doesn't cancel a task that has already
                // ended.
                current = null;
            }
        }
    }

    public T getCurrent() {
        return current;
    }
}
