/*
 * Callback that marks each batch of message rows, matched by id, as deleted on the phone and
 * pending deletion. Both columns are set in one update statement.
 */
package com.elmelia.mailstore;

import java.util.List;

import com.jalnetor.commons.functions.Callback;
import com.elmelia.database.QueryBuilder;

class MarkDeletedCallback implements Callback<List<String>> {
    final OfflineMessageStore owner;

    MarkDeletedCallback(OfflineMessageStore offlineMessageStore) {
        this.owner = offlineMessageStore;
    }

    @Override
    public void accept(List<String> uids) {
        QueryBuilder q = owner.newQuery();
        q.update("offlineMailboxMessages").set("deletedOnPhone", Boolean.TRUE).set("deletePending", Boolean.TRUE).where("id", uids).execute();
    }
}
