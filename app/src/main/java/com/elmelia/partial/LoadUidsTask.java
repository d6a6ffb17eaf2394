/*
 * Batch callback for loadByUids: each list of uids is loaded through loadByUidsInto, so the stored
 * listener gets one onItemsLoaded call per list.
 */
package com.elmelia.partial;

import com.jalnetor.commons.functions.Callback;

import java.util.List;

class LoadUidsTask implements Callback<List<String>> {
    final PartialMessageDao owner;
    private final ItemsListener callback;

    LoadUidsTask(PartialMessageDao owner, ItemsListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void accept(List<String> uids) {
        owner.loadByUidsInto(uids, this.callback);
    }
}
