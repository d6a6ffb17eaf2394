/*
 * Dispatcher task that makes NewMailNotifier drop all notification state and cancel shown
 * notifications.
 */
package com.elmelia.newmail;

class ClearNotificationsTask implements Runnable {

    final NewMailNotifier notificator;

    ClearNotificationsTask(NewMailNotifier notificator) {
        this.notificator = notificator;
    }

    public void run() {
        notificator.clearState();
    }
}
