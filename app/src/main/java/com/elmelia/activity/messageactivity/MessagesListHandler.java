/*
 * Receives message uid lists and reposts them through the viewer fragment's runOnUi, where
 * MessagesListRunnable passes them to onMessageRemoved.
 */
package com.elmelia.activity.messageactivity;

import java.util.List;

import com.elmelia.activity.messageslist.listeners.MessagesListener;

class MessagesListHandler implements MessagesListener {
    final MessageViewerFragment owner;

    MessagesListHandler(MessageViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMessages(List<String> uids) {
        owner.runOnUi(new MessagesListRunnable(this, uids));
    }
}
