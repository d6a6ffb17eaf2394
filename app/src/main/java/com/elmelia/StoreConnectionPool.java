/*
 * Shares one PooledFolderStore per folder name among callers for a single account, and counts
 * references to it. acquire creates the store on the first request for a name and raises the
 * count. release lowers the count and closes and removes the store when it reaches zero.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;

import java.util.HashMap;

public class StoreConnectionPool {
    private Account account;
    private ProviderSettings providerSettings;
    /**
     * Keyed by the folder name exactly as passed, before the inbox mapping that FolderStore
     * applies.
     */
    private HashMap<String, PoolEntry> connections = new HashMap<String, PoolEntry>();

    public StoreConnectionPool(Account account, ProviderSettings providerSettings) {
        this.account = account;
        this.providerSettings = providerSettings;
    }

    /**
     * Example: calling acquire("INBOX") twice returns the same store with a count of 2. The first
     * release leaves a count of 1; the second closes the store and removes the entry, so the next
     * acquire builds a new store.
     */
    public synchronized PooledFolderStore acquire(String folderName) {
        if (!connections.containsKey(folderName)) {
            connections.put(folderName, createEntry(folderName));
        }
        PoolEntry entry = connections.get(folderName);
        entry.refCount++;
        Track.me("Connections", "Got %s, count %s", entry.name, entry.refCount);
        return entry.store;
    }

    public synchronized void release(PooledFolderStore pooledFolderStore) {
        PoolEntry poolEntry = findEntry(pooledFolderStore);
        // A store that is not found, such as one already removed by closeAll, is ignored.
        if (poolEntry != null) {
            poolEntry.refCount--;
            if (poolEntry.refCount == 0) {
                poolEntry.store.close();
                connections.remove(poolEntry.name);
            }
            Track.me("Connections", "Released %s, count %s", poolEntry.name, poolEntry.refCount);
        }
    }

    /**
     * Closes every store regardless of its count, including stores that callers still hold.
     */
    public synchronized void closeAll() {
        Track.it("Clear", "Connections");
        for (PoolEntry entry : connections.values()) {
            entry.store.close();
        }
        connections.clear();
    }

    private PoolEntry findEntry(PooledFolderStore pooledFolderStore) {
        for (PoolEntry entry : connections.values()) {
            if (entry.store == pooledFolderStore) {
                return entry;
            }
        }
        return null;
    }

    private PoolEntry createEntry(String folderName) {
        PoolEntry entry = new PoolEntry();
        entry.name = folderName;
        entry.store = new PooledFolderStore(account, providerSettings);
        return entry;
    }
}
