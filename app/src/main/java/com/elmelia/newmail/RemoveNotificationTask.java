/*
 * Dispatcher task that runs NewMailNotifier.removeNotificationFor for one account after that
 * account's news entries were dropped.
 */
package com.elmelia.newmail;

class RemoveNotificationTask implements Runnable {

    private final String email;

    final NewMailNotifier notificator;

    RemoveNotificationTask(NewMailNotifier notificator, String email) {
        this.notificator = notificator;
        this.email = email;
    }

    public void run() {
        notificator.removeNotificationFor(email);
    }
}
