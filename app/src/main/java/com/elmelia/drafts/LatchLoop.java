/*
 * Runs step on a background thread, once at start and again after each signal. A signal sent while
 * step is running counts down the current latch, so the next await returns at once. Several such
 * signals still yield only one extra step.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.threads.ThreadUtils;

import java.util.concurrent.CountDownLatch;

public abstract class LatchLoop {
    private volatile CountDownLatch latch = new CountDownLatch(1);

    private boolean started;

    public abstract void step();

    public synchronized void start() {
        if (!started) {
            ThreadUtils.startThread(getClass(), new Runnable() {
                public void run() {
                    loop();
                }
            });
            started = true;
        }
    }

    public void signal() {
        latch.countDown();
    }

    protected void loop() {
        try {
            while (true) {
                step();
                latch.await();
                latch = new CountDownLatch(1);
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
