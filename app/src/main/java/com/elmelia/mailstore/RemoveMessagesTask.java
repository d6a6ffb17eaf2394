package com.elmelia.mailstore;

import java.util.List;

class RemoveMessagesTask implements Runnable {
    final OfflineMessageStore owner;
    private final List messages;

    RemoveMessagesTask(OfflineMessageStore offlineMessageStore, List messages) {
        this.owner = offlineMessageStore;
        this.messages = messages;
    }

    /**
     * every element must be an OfflineMailboxMessage, otherwise the loop throws
     * ClassCastException; each message's spam verdicts are written one at a time
     */
    @Override
    public void run() {
        for (OfflineMailboxMessage message : (List<OfflineMailboxMessage>) this.messages) {
            owner.updateSpamClass(message);
        }
    }
}
