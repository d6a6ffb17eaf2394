/*
 * One-shot gate: the first run call releases every waiting await, and later await calls return at
 * once.
 */
package com.elmelia;

import java.util.concurrent.CountDownLatch;

public class ReadySignal implements Runnable {
    private CountDownLatch latch = new CountDownLatch(1);

    /**
     * Interruption is rethrown as an unchecked RuntimeException.
     */
    public void await() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void run() {
        latch.countDown();
    }
}
