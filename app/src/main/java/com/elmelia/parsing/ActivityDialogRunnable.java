/*
 * Defers showing the passphrase dialog until the runnable is executed, then passes the callback's
 * current activity, the argument array and the shared latch straight to
 * MailUtils.showPassphraseDialog.
 */
package com.elmelia.parsing;

import com.jalnetor.activity.ActivityCallback;

import java.util.concurrent.CountDownLatch;

class ActivityDialogRunnable implements Runnable {
    private final ActivityCallback activity;
    private final String[] args;
    private final CountDownLatch latch;

    ActivityDialogRunnable(ActivityCallback activity, String[] args, CountDownLatch countDownLatch) {
        this.activity = activity;
        this.args = args;
        this.latch = countDownLatch;
    }

    @Override // java.lang.Runnable
    public void run() {
        MailUtils.showPassphraseDialog(this.activity.getActivity(), this.args, this.latch);
    }
}
