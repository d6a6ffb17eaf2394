/*
 * Worker-thread entry that hands control to TaskQueue.runLoop, which loops indefinitely.
 */
package com.elmelia.cleanup;

class TaskQueueRunnable implements Runnable {
    final TaskQueue queue;

    TaskQueueRunnable(TaskQueue q) {
        queue = q;
    }

    @Override
    public void run() {
        queue.runLoop();
    }
}
