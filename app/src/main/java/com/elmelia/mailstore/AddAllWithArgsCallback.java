/*
 * Callback that passes each list of ids it receives to the store's getThreadInfosForFolder, with
 * the account id and folder path fixed at construction, and appends every result to a list
 * supplied by the caller.
 */
package com.elmelia.mailstore;

import java.util.List;

import com.jalnetor.commons.functions.Callback;

class AddAllWithArgsCallback implements Callback<List<String>> {

    final OfflineMessageStore store;

    AddAllWithArgsCallback(OfflineMessageStore store, List all, String accountId, String folderPath) {
        this.store = store;
        this.all = all;
        this.accountId = accountId;
        this.folderPath = folderPath;
    }

    private final List all;
    private final String accountId;
    private final String folderPath;

    @Override
    public void accept(List<String> ids) {
        all.addAll(store.getThreadInfosForFolder(accountId, folderPath, ids));
    }
}
