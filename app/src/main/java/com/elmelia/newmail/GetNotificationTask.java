/*
 * Dispatcher task that copies one NotificationState, looked up by id from NewMailNotifier, into
 * slot 0 of an array the caller supplies. It then releases the caller waiting on the latch. The
 * countdown sits in finally, so the caller is released even if the lookup throws.
 */
package com.elmelia.newmail;

import java.util.concurrent.CountDownLatch;

class GetNotificationTask implements Runnable {

    private final NotificationState[] result;
    private final int nid;
    private final CountDownLatch latch;

    final NewMailNotifier notificator;

    GetNotificationTask(NewMailNotifier notificator, CountDownLatch latch, NotificationState[] result, int nid) {
        this.notificator = notificator;
        this.latch = latch;
        this.result = result;
        this.nid = nid;
    }

    public void run() {
        try {
            result[0] = notificator.notificationsById.get(nid);
        } finally {
            latch.countDown();
        }
    }
}
