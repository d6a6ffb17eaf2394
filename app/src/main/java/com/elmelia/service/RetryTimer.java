/*
 * Runs a ConnectionState's retry countdown off the caller's thread and reports each step back to
 * it. Every report takes the connection's lock and rechecks stopped. cancel must be called while
 * holding that same lock, so once cancel returns, no further setRetryCount or increaseRetryDelay
 * reaches the connection.
 */
package com.elmelia.service;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.TaskRunner;
import com.elmelia.parsing.MailUtils;
import com.elmelia.Timeouts;

/**
 * One-shot countdown on a TaskRunner thread. With delay 20 it publishes 20, 19, ... 1, one per
 * Timeouts.MILLIS_PER_SECOND, and then asks the connection to advance its delay.
 */
public class RetryTimer {
    private int delay;
    /**
     * Set only by cancel. The loop check also ends the countdown early.
     */
    private boolean stopped;

    private ConnectionState connection;

    public RetryTimer(ConnectionState connection, int delay) {
        this.connection = connection;
        this.delay = delay;
    }

    public void start() {
        TaskRunner.run(getClass(), new RetryTimerTask(this));
    }

    protected void run() {
        try {
            int retryCount = delay;
            // A delay of zero or less reports nothing and goes straight to onRetriesExhausted.
            while (retryCount > 0) {
                if (stopped) {
                    return;
                }
                tick(retryCount);
                retryCount--;
                Thread.sleep(Timeouts.MILLIS_PER_SECOND);
            }
            onRetriesExhausted();
        } catch (InterruptedException e) {
            Track.it(e);
        }
    }

    protected void tick(int retryCount) {
        synchronized (connection) {
            if (!stopped) {
                connection.setRetryCount(retryCount);
            }
        }
    }

    protected void onRetriesExhausted() {
        synchronized (connection) {
            if (!stopped) {
                connection.increaseRetryDelay();
            }
        }
    }

    public void cancel() {
        MailUtils.assertTrue(Thread.holdsLock(connection));
        stopped = true;
    }

}
