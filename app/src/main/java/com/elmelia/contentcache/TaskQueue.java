/*
 * Runs tasks one at a time on a worker thread started by wakeUp, which loops forever in onEvent
 * taking tasks from a blocking queue. submit cancels every waiting task and the running one before
 * adding the new task, while enqueue cancels only the waiting ones. A cancelled running task
 * finishes unless its own code checks isCancelled. Both methods are synchronized and drain first,
 * so at most one task waits after each call.
 */
package com.elmelia.contentcache;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threads.ThreadUtils;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class TaskQueue<T extends QueuedTask> {

    private BlockingQueue<T> queue = new ArrayBlockingQueue<T>(100);
    private volatile T current;

    private void drainQueue() {
        ArrayList<T> sink = new ArrayList<T>();
        queue.drainTo(sink);
        for (T task : sink) {
            task.cachedFiles();
        }
    }

    public void wakeUp() {
        ThreadUtils.startThread(getClass(), new Runnable() {
            @Override
            public void run() {
                onEvent();
            }
        });
    }

    public synchronized void submit(T task) {
        drainQueue();
        T running = current;
        if (running != null) {
            running.cachedFiles();
        }
        queue.add(task);
    }

    protected void onEvent() {
        Track.it("run()", "Cleanup", "Preload");

        while (true) {
            try {
                // Stored before the onTimer check so that submit can cancel the task while it
                // runs; cleared in finally, so between tasks registerListeners returns null.
                current = queue.take();
                Track.it("took task", "Cleanup", "Preload");

                if (!current.onTimer()) {
                    Track.it("continue", "Cleanup", "Preload");
                    continue;
                }

                try {
                    Track.it("task.run =>", "Cleanup", "Preload");
                    current.start();
                    Track.it("task.run <=", "Cleanup", "Preload");
                } finally {
                    Track.it("task.complete", "Cleanup", "Preload");
                    // Placed in finally so that any thread waiting in scheduleTimer is released
                    // even when start throws.
                    current.syncAttachments();
                }
            } catch (Exception ex) {
                Track.it("error", "Cleanup", "Preload");
                Track.it(ex);
            } finally {
                current = null;
            }
        }
    }

    public synchronized void enqueue(T task) {
        drainQueue();
        queue.add(task);
    }

    public T registerListeners() {
        return current;
    }
}
