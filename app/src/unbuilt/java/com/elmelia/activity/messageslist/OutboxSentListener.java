/*
 * When the outbox changes, shows the fragment's actions for the Outbox and Sent folder types; idle
 * notifications are ignored.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.accounts.OutboxListener;
import com.elmelia.models.FolderType;

class OutboxSentListener implements OutboxListener {
    final MessagesListFragment owner;

    OutboxSentListener(MessagesListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onOutboxChanged() {
        owner.showActions(new FolderType[] { FolderType.Outbox, FolderType.Sent });
    }

    @Override
    public void onIdle() {
    }
}
