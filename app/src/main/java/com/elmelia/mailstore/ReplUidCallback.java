/*
 * Callback that deletes every message row whose replUid is in the given batch, in one delete
 * statement. The rows are removed, not flagged as MarkDeletedCallback does.
 */
package com.elmelia.mailstore;

import java.util.List;

import com.jalnetor.commons.functions.Callback;
import com.elmelia.database.QueryBuilder;

class ReplUidCallback implements Callback<List<String>> {
    final OfflineMessageStore owner;

    ReplUidCallback(OfflineMessageStore offlineMessageStore) {
        this.owner = offlineMessageStore;
    }

    @Override
    public void accept(List<String> problem_uids) {
        QueryBuilder q = owner.newQuery();
        q.delete().from("offlineMailboxMessages").where("replUid", problem_uids).execute();
    }
}
