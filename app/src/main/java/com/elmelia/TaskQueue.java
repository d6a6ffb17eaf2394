/*
 * ResultListener that collects delivered tasks in an unbounded LinkedBlockingQueue, so a waiting
 * thread can take them in arrival order. Task.deliverTo calls onResult on the delivering thread.
 */
package com.elmelia;

import com.elmelia.exceptions.TimeoutRuntimeException;
import com.elmelia.operations.ResultListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TaskQueue implements ResultListener {
    public BlockingQueue<Task> queue = new LinkedBlockingQueue<Task>();

    @Override
    public void onResult(Task task) {
        queue.add(task);
    }

    public Task take() {
        return takeWithTimeout(-1);
    }

    /**
     * A value of -1 waits without limit. Any other value polls for that many milliseconds, so 0
     * returns at once, and an empty result becomes a TimeoutRuntimeException. An interrupt is
     * rethrown unchecked.
     */
    public Task takeWithTimeout(int millis) {
        Task task;
        try {
            if (millis == -1) {
                task = queue.take();
            } else {
                task = queue.poll(millis, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (task == null) {
            throw new TimeoutRuntimeException("Task complete timeout.");
        }
        return task;
    }

}
