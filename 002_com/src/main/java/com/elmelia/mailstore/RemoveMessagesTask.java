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
     * ClassCastException; messages are removed one at a time
     */
    @Override
    public void run() {
        for (OfflineMailboxMessage message : (List<OfflineMailboxMessage>) this.messages) {
            OfflineMessageStore.removeMessage(owner, message);
        }
    }
}
