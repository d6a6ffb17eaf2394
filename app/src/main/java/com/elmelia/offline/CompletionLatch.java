/*
 * One-shot signal: release counts the single-count latch down once, and await blocks until that
 * has happened.
 */
package com.elmelia.offline;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.concurrent.CountDownLatch;

public class CompletionLatch {
    private CountDownLatch latch = new CountDownLatch(1);

    public void release() {
        latch.countDown();
    }

    public void await() {
        CommonHelpers.awaitLatch(latch);
    }
}
