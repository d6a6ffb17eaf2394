/*
 * Callback that hands each list of OfflineMailboxMessage objects it receives to the store's
 * addAll, along with the account id and folder path fixed at construction.
 */
package com.elmelia.mailstore;

import java.util.List;

import com.jalnetor.commons.functions.Callback;

class MessagesCallback implements Callback<List<OfflineMailboxMessage>> {

    final OfflineMessageStore store;

    MessagesCallback(OfflineMessageStore store, String accountId, String folderPath) {
        this.store = store;
        this.accountId = accountId;
        this.folderPath = folderPath;
    }

    private final String accountId;
    private final String folderPath;

    @Override
    public void accept(List<OfflineMailboxMessage> messages) {
        store.addAll(accountId, folderPath, messages);
    }
}
