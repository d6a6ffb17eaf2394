/*
 * When run, tells the listener's controller that the account list changed; as a Runnable, the call
 * can be handed to whatever runs tasks.
 */
package com.elmelia.activity.home;

class DeferredRefreshRunnable implements Runnable {
    final ModelUpdateListener listener;

    DeferredRefreshRunnable(ModelUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.controller.onAccountListChanged();
    }
}
