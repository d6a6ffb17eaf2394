/*
 * Thread-safe priority buffer of pending tasks that keeps the number of Headers tasks bounded. add
 * counts Headers tasks and, once the count passes 30, drains surplus headers and completes them
 * with TaskCancelledException after releasing the lock. poll decrements the count when it removes
 * a Headers task. All access synchronises on the queue object, and ordering comes from
 * TaskBufferComparator.
 */
package com.elmelia.taskqueue;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.exceptions.TaskCancelledException;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

public class TaskBuffer {
    private static final int BATCH_SIZE = 20;

    /**
     * Number of Headers tasks held, including one being added. add raises it before the task
     * enters the queue.
     */
    private int headerCount;
    private PriorityQueue<Task> queue;

    public TaskBuffer(){
        this.headerCount = 0;
        this.queue = new PriorityQueue<Task>(50, new TaskBufferComparator(this));
    }

    public void add(Task task) {
        List<Task> cancelled = null;

        synchronized (queue) {
            if (task.type == TaskType.Headers) {
                headerCount++;
            }

            // Trim item list if required
            if (headerCount > 30.0) {
                cancelled = drainHeaders(BATCH_SIZE);
                headerCount -= cancelled.size();
            }

            queue.add(task);
        }

        if (cancelled != null) {
            // Results for the drained tasks are set after the lock is released, so setResult does
            // not run while the queue is held.
            cancelAll(cancelled);
        }
    }

    private void cancelAll(List<Task> tasks) {
        if (!CollectionUtils.isNullOrEmpty(tasks)) {
            for (Task task : tasks) {
                // Each drained task receives a fresh result of the same type whose exception is
                // TaskCancelledException.
                Task cancelled = new Task(task.type);
                cancelled.exception = new TaskCancelledException();
                task.setResult(cancelled);
            }
        }
    }

    public Task poll() {
        synchronized (queue) {
            Task task = queue.poll();
            if (task != null) {
                if (task.type == TaskType.Headers) {
                    headerCount--;
                }
            }
            return task;
        }
    }

    public int size() {
        synchronized (queue) {
            return queue.size();
        }
    }

    protected boolean isHeader(Task task) {
        return task.type == TaskType.Headers;
    }

    /**
     * Removes Headers tasks beyond the first number met and returns them. If the queue holds fewer
     * than number tasks in total, nothing changes and the list is empty. The queue is rebuilt from
     * a copy walked from its last element, so which headers stay follows PriorityQueue's iteration
     * order, not priority. headerCount is left to the caller.
     */
    public List<Task> drainHeaders(int number) {
        synchronized (queue) {
            ArrayList<Task> drained = new ArrayList<Task>();
            int size = queue.size();
            if (size >= number) {
                ArrayList<Task> backup = new ArrayList<Task>(queue);

                queue.clear();

                int hits = 0;

                for (int i = 0; i < size; i++) {
                    Task task = backup.get(size - i - 1);
                    if (task.type == TaskType.Headers) {
                        hits++;
                        if (hits > number) {
                            drained.add(task);
                            continue;
                        }
                    }

                    queue.add(task);
                }
            }

            return drained;
        }
    }
}
