/*
 * Posted task that re-evaluates the host's ad visibility when it runs.
 */
package com.elmelia.activity.messageslist;

class RefreshRunnable implements Runnable {
    final MessagesHostActivity host;

    RefreshRunnable(MessagesHostActivity owner) {
        this.host = owner;
    }

    @Override
    public void run() {
        this.host.updateAdsVisibility();
    }
}
