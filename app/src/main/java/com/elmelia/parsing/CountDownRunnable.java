/*
 * Counts the given latch down by one when run, so a waiting thread continues once this task
 * executes.
 */
package com.elmelia.parsing;

import java.util.concurrent.CountDownLatch;

class CountDownRunnable implements Runnable {
    private final CountDownLatch latch;

    CountDownRunnable(CountDownLatch countDownLatch) {
        this.latch = countDownLatch;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.latch.countDown();
    }
}
