/*
 * Runnable that, when run on the UI thread, appends a loaded batch of attachments to the
 * controller reached through the MessagesLoadedHandler that posted it.
 */
package com.elmelia.attachments2;

import java.util.List;

class AddMessagesTask implements Runnable {

    final MessagesLoadedHandler owner;
    private final List messages;

    AddMessagesTask(MessagesLoadedHandler handler, List list) {
        owner = handler;
        this.messages = list;
    }

    @Override
    public void run() {
        owner.owner.addMessages(messages);
    }
}
