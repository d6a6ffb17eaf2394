/*
 * Runnable that carries one NotificationInfo to the dispatcher; when it runs, it hands the info to
 * NewMailNotifier.postNotification.
 */
package com.elmelia.newmail;

class AddNotificationTask implements Runnable {

    private final NotificationInfo notification;

    final NewMailNotifier notificator;

    AddNotificationTask(NewMailNotifier notificator, NotificationInfo notification) {
        this.notificator = notificator;
        this.notification = notification;
    }

    public void run() {
        notificator.postNotification(notification);
    }
}
