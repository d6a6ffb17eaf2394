/*
 * Holds the cancel and completion state that TaskQueue drives. onTimer is checked before start and
 * refuses a cancelled task, and syncAttachments opens the latch after the run. cachedFiles cancels
 * the task, opening the latch at once only when the task never started. scheduleTimer blocks until
 * the latch opens.
 */
package com.elmelia.contentcache;

import java.util.concurrent.CountDownLatch;

public abstract class QueuedTask {

    private CountDownLatch latch = new CountDownLatch(1);
    private boolean started = false;
    private volatile boolean cancelled = false;

    synchronized public boolean onTimer() {
        if (cancelled) {
            return false;
        }
        started = true;
        return true;
    }

    synchronized public void syncAttachments() {
        latch.countDown();
    }

    synchronized public void cachedFiles() {
        if (!started) {
            latch.countDown();
        }
        cancelled = true;
    }

    public void scheduleTimer() throws InterruptedException {
        latch.await();
    }

    public abstract void start();

    public synchronized boolean isCancelled() {
        return cancelled;
    }

}
