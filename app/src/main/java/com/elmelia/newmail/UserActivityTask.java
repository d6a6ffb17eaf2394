/*
 * Dispatcher task that carries the account and folder the user has looked at, so
 * NewMailNotifier.suppressNotificationFor can quiet that notification.
 */
package com.elmelia.newmail;

class UserActivityTask implements Runnable {

    private final String email;
    private final String folder;

    final NewMailNotifier notificator;

    UserActivityTask(NewMailNotifier notificator, String email, String folder) {
        this.notificator = notificator;
        this.email = email;
        this.folder = folder;
    }

    public void run() {
        notificator.suppressNotificationFor(email, folder);
    }

}
