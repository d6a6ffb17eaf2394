/*
 * On a folder change, asks the fragment to refresh both the Outbox and Sent folders; idle notices
 * are ignored.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.mailparse.FolderChangeListener;
import com.elmelia.models.FolderType;

class OutboxSentListener implements FolderChangeListener {
    final MessageListFragment owner;

    OutboxSentListener(MessageListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        owner.refreshFolders(new FolderType[]{FolderType.Outbox, FolderType.Sent});
    }

    @Override
    public void onIdle() {
    }
}
