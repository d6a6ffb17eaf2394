/*
 * Callback that turns each list of ids it receives into thread ids through the store's
 * getThreadIds and appends them to a list supplied by the caller.
 */
package com.elmelia.mailstore;

import java.util.List;

import com.jalnetor.commons.functions.Callback;

class AddAllCallback implements Callback<List<String>> {

    final OfflineMessageStore store;

    AddAllCallback(OfflineMessageStore store, List all) {
        this.store = store;
        this.all = all;
    }

    private final List all;

    @Override
    public void accept(List<String> ids) {
        all.addAll(store.getThreadIds(ids));
    }
}
