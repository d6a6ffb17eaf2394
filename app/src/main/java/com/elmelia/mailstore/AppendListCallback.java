/*
 * Callback that resolves each batch of keys to UidRecord rows through the owning store and appends
 * them to a caller-supplied list, so batches accumulate in call order.
 */
package com.elmelia.mailstore;

import java.util.List;

import com.jalnetor.commons.functions.Callback;

class AppendListCallback implements Callback<List<String>> {
    final OfflineMessageStore owner;
    private final List target;

    AppendListCallback(OfflineMessageStore offlineMessageStore, List target) {
        this.owner = offlineMessageStore;
        this.target = target;
    }

    @Override
    public void accept(List<String> keys) {
        List<UidRecord> messages = owner.getMessagesForIds(keys);
        target.addAll(messages);
    }
}
