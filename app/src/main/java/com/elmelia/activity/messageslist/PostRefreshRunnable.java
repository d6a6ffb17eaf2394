/*
 * Hides the validation bar on the fragment reached through the listener that created it.
 */
package com.elmelia.activity.messageslist;

class PostRefreshRunnable implements Runnable {
    final PostRefreshListener owner;

    PostRefreshRunnable(PostRefreshListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.hideValidationBar();
    }
}
