/*
 * Blocking task queue ordered only by an insertion stamp. Each add stamps `createdAt` from
 * `IdGenerator.nextId`, and the `PriorityBlockingQueue` hands tasks out by comparing those stamps.
 * `take` blocks until a task is available.
 */
package com.elmelia.tasks2;

import com.jalnetor.commons.utils.CompareUtils;
import com.google.inject.Inject;
import com.elmelia.IdGenerator;
import com.elmelia.Task;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class TaskQueue {
    private BlockingQueue<Task> queue;

    @Inject
    public TaskQueue() {
        Comparator<Task> comparator = new Comparator<Task>() {
            @Override
            public int compare(Task lhs, Task rhs) {
                return CompareUtils.compareLongs(lhs.createdAt, rhs.createdAt);
            }
        };
        queue = new PriorityBlockingQueue<Task>(50, comparator) {
            private static final long serialVersionUID = 1L;

            public boolean addStamped(Task e) {
                // Overwrites any `createdAt` the caller set, so a re-queued task is ordered by its
                // latest insertion.
                e.createdAt = IdGenerator.nextId();

                return super.add(e);
            }

            @Override
            public boolean add(Task e) {
                return addStamped(e);
            }
        };
    }

    public Task take() throws InterruptedException {
        // Blocks the calling thread and throws `InterruptedException` if that thread is
        // interrupted while waiting.
        return queue.take();
    }

    public void enqueue(Task task) {
        queue.add(task);
    }
}
