/*
 * Runs one reconnect countdown for a ConnectionMonitor on its own thread, reporting each remaining
 * second and then calling advanceRetryDelay. cancelled is set under the owner's lock, and every
 * report rechecks it under that same lock. Once cancel returns, no further countdown or retry
 * reports come from this task.
 */
package com.elmelia.connection2;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threads.ThreadUtils;
import com.elmelia.Timeouts;
import com.elmelia.helpers.AppHelper;

public class ReconnectTask {
    private boolean cancelled;
    private int delay;
    private ConnectionMonitor owner;

    public ReconnectTask(ConnectionMonitor owner, int delay) {
        this.owner = owner;
        this.delay = delay;
    }

    public void start() {
        ThreadUtils.startThread(getClass(), new Runnable() {
            @Override
            public void run() {
                // Example: a delay of 20 reports 20 down to 1, one per second, then calls
                // reportRetry. A delay of 0 or less skips the loop and calls reportRetry at once.
                runCountdown();
            }
        });
    }

    protected void notifyCountdown(int value) {
        synchronized (owner) {
            if (cancelled) {
                return;
            }

            owner.setCountdown(value);
        }
    }

    protected void runCountdown() {
        try {
            for (int i = delay; i > 0; i--) {
                // This unlocked check only stops the loop early. notifyCountdown and reportRetry
                // recheck the flag under the lock.
                if (cancelled) {
                    return;
                }

                notifyCountdown(i);

                Thread.sleep(Timeouts.MILLIS_PER_SECOND);
            }
            reportRetry();
        } catch (InterruptedException e) {
            // After an interrupt, the retry is not reported and the thread ends.
            Track.it(e);
        }
    }

    protected void reportRetry() {
        synchronized (owner) {
            if (cancelled) {
                return;
            }

            owner.advanceRetryDelay();
        }
    }

    public void cancel() {
        // Precondition: the caller holds the owner's lock, as updateState does. The flag does not
        // wake a sleeping thread, which stops at its next check.
        AppHelper.assertTrue(Thread.holdsLock(owner));
        cancelled = true;
    }
}
