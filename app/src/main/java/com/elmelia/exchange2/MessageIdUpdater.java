/*
 * Sends batches of message id records through legacy-to-current EWS id conversion and writes the
 * converted ids back into the offline message store as raw uids.
 */
package com.elmelia.exchange2;

import com.elmelia.mailstore.IdName;
import com.elmelia.mailstore.OfflineMessageStore;

import java.util.List;

import microsoft.exchange.webservices.data.ExchangeService;

class MessageIdUpdater implements IdNameConsumer {
    private final ExchangeService service;
    private final String accountName;
    private final OfflineMessageStore store;

    MessageIdUpdater(ExchangeService service, String accountName, OfflineMessageStore store) {
        this.service = service;
        this.accountName = accountName;
        this.store = store;
    }

    @Override
    public void accept(List<IdName> idNames) throws Exception {
        idNames = EwsIdMigration.convertIds(service, accountName, idNames);
        if (idNames.size() == 0) {
            return;
        }
        store.restoreRawUids(idNames);

    }
}
