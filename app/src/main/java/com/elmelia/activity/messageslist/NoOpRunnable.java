/*
 * Does nothing when run; passed as the cancel action of the large-message confirm dialog.
 */
package com.elmelia.activity.messageslist;

class NoOpRunnable implements Runnable {
    final MessageItemClickListener owner;

    NoOpRunnable(MessageItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
