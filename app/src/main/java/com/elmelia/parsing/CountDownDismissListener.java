/*
 * Counts a shared latch down by one each time the dialog it is attached to is dismissed, so a
 * thread waiting on that latch can resume.
 */
package com.elmelia.parsing;

import android.content.DialogInterface;

import java.util.concurrent.CountDownLatch;

class CountDownDismissListener implements DialogInterface.OnDismissListener {
    private final CountDownLatch latch;

    CountDownDismissListener(CountDownLatch countDownLatch) {
        this.latch = countDownLatch;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        this.latch.countDown();
    }
}
