/*
 * Callback that, for each batch of message ids, sets hideInTrashView to the text "true" on the
 * matching rows of offlineMailboxMessages in a single update.
 */
package com.elmelia.mailstore;

import java.util.List;

import com.jalnetor.commons.functions.Callback;
import com.elmelia.database.QueryBuilder;

class HideInTrashCallback implements Callback<List<String>> {
    final OfflineMessageStore owner;

    HideInTrashCallback(OfflineMessageStore offlineMessageStore) {
        this.owner = offlineMessageStore;
    }

    @Override
    public void accept(List<String> uids) {
        QueryBuilder q = owner.newQuery();
        q.update("offlineMailboxMessages").where("id", uids).set("hideInTrashView", "true").execute();
    }
}
