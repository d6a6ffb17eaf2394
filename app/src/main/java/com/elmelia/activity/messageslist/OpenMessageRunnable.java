/*
 * Deferred open of one message: holds the uid, index and header from the click and, when run as
 * the confirm action, asks the fragment to open it.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.models.MessageHeader;

class OpenMessageRunnable implements Runnable {
    final ItemClickListener owner;
    private final String uid;
    private final int index;
    private final MessageHeader header;

    OpenMessageRunnable(ItemClickListener listener, String uid, int index, MessageHeader header) {
        owner = listener;
        this.uid = uid;
        this.index = index;
        this.header = header;
    }

    @Override
    public void run() {
        owner.owner.openMessage(uid, index, header);
    }
}
