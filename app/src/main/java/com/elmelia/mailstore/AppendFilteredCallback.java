/*
 * Callback that turns each batch of uids into folder paths through the owning store and appends
 * them to a caller-supplied list, so repeated batches accumulate in that one list.
 */
package com.elmelia.mailstore;

import java.util.List;

import com.jalnetor.commons.functions.Callback;

class AppendFilteredCallback implements Callback<List<String>> {
    final OfflineMessageStore owner;
    private final List target;

    AppendFilteredCallback(OfflineMessageStore offlineMessageStore, List target) {
        this.owner = offlineMessageStore;
        this.target = target;
    }

    @Override
    public void accept(List<String> uids) {
        List<String> folderPaths = owner.getFolderPaths(uids);
        target.addAll(folderPaths);
    }
}
