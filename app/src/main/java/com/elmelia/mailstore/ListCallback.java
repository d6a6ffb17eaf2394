/*
 * Callback that passes each list of ids it receives straight to the store's deleteIds.
 */
package com.elmelia.mailstore;

import java.util.List;

import com.jalnetor.commons.functions.Callback;

class ListCallback implements Callback<List<String>> {

    final OfflineMessageStore store;

    ListCallback(OfflineMessageStore store) {
        this.store = store;
    }

    @Override
    public void accept(List<String> ids) {
        store.deleteIds(ids);
    }
}
