/*
 * Holds a uid list; when run it hands the list to the viewer fragment's onMessageRemoved through
 * the handler that created it.
 */
package com.elmelia.activity.messageactivity;

import java.util.List;

class MessagesListRunnable implements Runnable {
    final MessagesListHandler owner;
    private final List messages;

    MessagesListRunnable(MessagesListHandler owner, List messages) {
        this.owner = owner;
        this.messages = messages;
    }

    @Override
    public void run() {
        owner.owner.onMessageRemoved(messages);
    }
}
