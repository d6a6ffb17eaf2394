/*
 * Sends batches of folder id records through legacy-to-current EWS id conversion and stores each
 * converted id as the folder's path in the folder database.
 */
package com.elmelia.exchange2;

import com.elmelia.mailstore.FolderDatabase;
import com.elmelia.mailstore.IdName;

import java.util.List;

import microsoft.exchange.webservices.data.ExchangeService;

class FolderPathUpdater implements IdNameConsumer {

    private final ExchangeService service;
    private final String accountName;
    private final FolderDatabase folderDb;

    FolderPathUpdater(ExchangeService service, String accountName, FolderDatabase folderDb) {
        this.service = service;
        this.accountName = accountName;
        this.folderDb = folderDb;
    }

    @Override
    public void accept(List<IdName> idNames) throws Exception {
        idNames = EwsIdMigration.convertIds(service, accountName, idNames);
        if (idNames.size() == 0) {
            return;
        }
        folderDb.updatePaths(idNames);
    }
}
