/*
 * Blocking queue of tasks ordered only by sequence through TaskSequenceComparator. enqueue never
 * blocks, because PriorityBlockingQueue grows past its initial capacity of 50. dequeue waits for a
 * task and can be interrupted.
 */
package com.elmelia.taskqueue;

import com.google.inject.Inject;
import com.elmelia.Task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class TaskQueue {
    private BlockingQueue<Task> queue = new PriorityBlockingQueue<Task>(50, new TaskSequenceComparator(this));

    @Inject
    public TaskQueue() {
    }

    public void enqueue(Task item) {
        this.queue.add(item);
    }

    public Task dequeue() throws InterruptedException {
        return this.queue.take();
    }
}
