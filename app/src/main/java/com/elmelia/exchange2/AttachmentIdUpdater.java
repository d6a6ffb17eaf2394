/*
 * Sends batches of stored attachment references through legacy-to-current EWS id conversion and
 * writes the converted ids back to the attachment store.
 */
package com.elmelia.exchange2;

import com.elmelia.mailstore.IdName;
import com.elmelia.partial.PartialAttachmentDao;

import java.util.List;

import microsoft.exchange.webservices.data.ExchangeService;

class AttachmentIdUpdater implements IdNameConsumer {
    private final ExchangeService service;
    private final String accountName;
    private final PartialAttachmentDao dao;

    AttachmentIdUpdater(ExchangeService service, String accountName, PartialAttachmentDao dao) {
        this.service = service;
        this.accountName = accountName;
        this.dao = dao;
    }

    @Override
    public void accept(List<IdName> idNames) throws Exception {
        idNames = EwsIdMigration.convertIds(service, accountName, idNames);
        if (idNames.size() == 0) {
            return;
        }
        dao.updateAttachmentIds(idNames);
    }
}
