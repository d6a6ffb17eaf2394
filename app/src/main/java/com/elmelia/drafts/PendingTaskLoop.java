/*
 * Runs step on a background thread whenever work is posted, then runs the tasks posted before that
 * wake-up. post, wake and runNow may be called from any thread. The loop swaps the pending list
 * and the latch under the same lock that post uses, so each task lands in exactly one batch.
 */
package com.elmelia.drafts;

import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;
import static com.jalnetor.commons.utils.CommonHelpers.runAll;

import com.jalnetor.commons.threads.ThreadUtils;
import com.elmelia.ReadySignal;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public abstract class PendingTaskLoop {
    private Object lock = new Object();
    private volatile CountDownLatch latch = new CountDownLatch(1);
    private volatile List<Runnable> pending = newArrayList();

    private boolean started;

    public abstract void step();

    public void post(Runnable task) {
        synchronized (lock) {
            if (task != null) {
                pending.add(task);
            }
            latch.countDown();
        }
    }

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

    public void wake() {
        post(null);
    }

    /**
     * Blocks the caller on the ReadySignal, which is posted as a task and so runs only after the
     * next step call.
     */
    public void runNow() {
        ReadySignal signal = new ReadySignal();
        post(signal);
        signal.await();
    }

    protected void loop() {
        try {
            while (true) {
                latch.await();

                List<Runnable> tasksToRun;
                synchronized (lock) {
                    tasksToRun = pending;
                    pending = newArrayList();
                    latch = new CountDownLatch(1);
                }

                // The tasks run in the finally block, so they still run when step throws. The
                // exception then leaves the loop.
                try {
                    step();
                } finally {
                    runAll(tasksToRun);
                }
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
