/*
 * Deferred opening of one message: the uid, position and item captured at click time are passed to
 * the fragment's openMessage when run, as the confirm action of the large-message dialog.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.models.MessageDetails;

class OpenMessageRunnable implements Runnable {
    final MessageItemClickListener owner;
    private final String uid;
    private final int position;
    private final MessageDetails item;

    OpenMessageRunnable(MessageItemClickListener owner, String uid, int position, MessageDetails item) {
        this.owner = owner;
        this.uid = uid;
        this.position = position;
        this.item = item;
    }

    @Override
    public void run() {
        owner.owner.openMessage(uid, position, item);
    }
}
