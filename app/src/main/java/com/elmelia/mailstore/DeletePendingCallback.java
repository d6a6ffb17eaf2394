/*
 * Callback that sets the deletePending column of offlineMailboxMessages to a fixed value on the
 * rows whose ids appear in the list it receives.
 */
package com.elmelia.mailstore;

import java.util.List;

import com.jalnetor.commons.functions.Callback;

class DeletePendingCallback implements Callback<List<String>> {

    final OfflineMessageStore store;

    DeletePendingCallback(OfflineMessageStore store, boolean value) {
        this.store = store;
        this.value = value;
    }

    private final boolean value;

    @Override
    public void accept(List<String> list) {
        store.newQuery().table("offlineMailboxMessages").set("deletePending", value).whereIn("id", list).execute();
    }
}
