/*
 * Base for tasks run by TaskQueue: tryStart, cancel and finish share a one-shot latch, so await()
 * returns once a started task finishes or an unstarted one is cancelled.
 */
package com.elmelia.cleanup;

import java.util.concurrent.CountDownLatch;

public abstract class CancelableTask {
    private CountDownLatch latch = new CountDownLatch(1);
    private boolean started = false;
    private volatile boolean cancelled = false;

    public abstract void run();

    /**
     * Refuses to start after cancel(), which is how TaskQueue skips tasks cancelled while they
     * waited.
     */
    public synchronized boolean tryStart() {
        if (cancelled) {
            return false;
        }

        started = true;
        return true;
    }

    public synchronized void finish() {
        latch.countDown();
    }

    public synchronized void cancel() {
        // a task that never started is released here, a started one by finish()
        if (!started) {
            latch.countDown();
        }
        cancelled = true;
    }

    /**
     * Blocks until the latch is released; a task cancelled after starting is released only when
     * its run ends and finish() is called.
     */
    public void await() throws InterruptedException {
        latch.await();
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }
}
