/*
 * Answers which uids of one named folder the offline message store already holds, for a list
 * through getRawUidSet or for a single uid through containsRawUid; the one-argument constructor
 * fetches that store from the service locator.
 */
package com.elmelia.sync;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.mailstore.OfflineMessageStore;

import java.util.List;
import java.util.Set;

public class FolderKeys {
    protected OfflineMessageStore store;
    private String folderName;

    public FolderKeys() {
    }

    public FolderKeys(String folderName) {
        this.folderName = folderName;
        store = ServiceLocator.get(OfflineMessageStore.class);
    }

    public Set<String> getKeys(List<String> uids) {
        return store.getRawUidSet(folderName, uids);
    }

    public boolean containsKey(String uid) {
        return store.containsRawUid(folderName, uid);
    }

}
