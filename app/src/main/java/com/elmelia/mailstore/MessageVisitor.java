/*
 * Query visitor that narrows a message query through the owning store in two steps on the same
 * builder: filterThread with the account id, then applyFilters with the search criteria.
 */
package com.elmelia.mailstore;

import com.elmelia.database.QueryBuilder;
import com.elmelia.filter.SearchCriteria;

class MessageVisitor implements QueryVisitor {
    final OfflineMessageStore owner;
    private final int accountId;
    private final SearchCriteria listener;

    MessageVisitor(OfflineMessageStore offlineMessageStore, int accountId, SearchCriteria listener) {
        this.owner = offlineMessageStore;
        this.accountId = accountId;
        this.listener = listener;
    }

    @Override
    public void visit(QueryBuilder q) {
        owner.filterThread(q, accountId);
        owner.applyFilters(q, listener);
    }
}
