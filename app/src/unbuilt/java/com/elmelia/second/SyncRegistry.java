/*
 * Tracks sync state per account and folder, and whether any account is syncing overall. Entries
 * live in a PairCache keyed by account and folder and are created on first access. The global flag
 * is recomputed only at its transitions in onBeforeSync and onAfterSync, and it counts only the
 * fixed folder id of accounts in dirtyAccounts. Changes are reported to a ChangeListener fetched
 * from the EventDispatcher, and listeners subscribed in the constructor feed account events back
 * in. Every public and protected method is synchronized on the registry.
 */
package com.elmelia.second;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.AccountAddresses;
import com.elmelia.cache.PairCache;
import com.elmelia.eventing.EventBus2;

import java.util.Date;
import java.util.Set;

public class SyncRegistry {

    private PairCache<String, String, FolderSyncStatus> states = new PairCache<String, String, FolderSyncStatus>();
    private EventBus2 eventBus = new EventBus2();
    /**
     * Starts as all account addresses; only these accounts count in isAnySyncing.
     */
    private Set<String> dirtyAccounts = CollectionUtils.newSet();
    private EventDispatcher flagRegistry = ServiceLocator.get(EventDispatcher.class);

    /**
     * Global flag, changed only by onBeforeSync and onAfterSync; addDirty and removeDirty do not
     * recompute it.
     */
    private boolean syncing;

    public SyncRegistry() {
        subscribe();
        dirtyAccounts.addAll(AccountAddresses.getAccountAddresses());
    }

    /**
     * Returns a new SyncState with copied fields, though lastSync shares the same Date object;
     * asking about an unknown pair creates its entry.
     */
    public synchronized SyncState getSyncState(String accountEmail, String folderId) {
        FolderSyncStatus state = getState(accountEmail, folderId);
        SyncState result = new SyncState();
        result.lastSync = state.lastSync;
        result.pending = state.pending;
        result.syncing = state.syncing;
        return result;
    }

    public synchronized boolean isSyncing() {
        return syncing;
    }

    public synchronized boolean isFolderSyncing(String accountEmail, String folderId) {
        return getState(accountEmail, folderId).syncing;
    }

    public synchronized void onAfterSync(String accountEmail, String folder) {
        Track.me("X1", "onAfterSync, email=%s, path=all", accountEmail);
        Track.me("Sync", "SyncRegistry, sync is done %s", accountEmail);
        getState(accountEmail, folder).syncing = false;
        getSyncListener().onAccountStateChanged(accountEmail);
        // Recomputed only while the flag is set, and listeners get onSyncStateChanged only when it
        // turns false. With accounts A and B both syncing the fixed folder, A finishing leaves it
        // true; B finishing makes it false and notifies.
        if (syncing) {
            syncing = isAnySyncing();
            if (!syncing) {
                getSyncListener().onSyncStateChanged();
            }
        }
    }

    public synchronized void onBeforeSync(String accountEmail, String folder) {
        Track.me("X1", "onBeforeSync, email=%s, path=all", accountEmail);
        Track.me("Sync", "SyncRegistry, synchronizing %s", accountEmail);
        getState(accountEmail, folder).syncing = true;
        getSyncListener().onAccountStateChanged(accountEmail);

        // The reverse case: recomputed only while the flag is false. Starting a folder other than
        // the fixed id, or one for an account outside dirtyAccounts, leaves the global flag false.
        if (!syncing) {
            syncing = isAnySyncing();
            if (syncing) {
                getSyncListener().onSyncStateChanged();
            }
        }
    }

    public synchronized void setPending(String accountEmail, String folderId) {
        getState(accountEmail, folderId).pending = true;
    }

    public synchronized void clearPending(String accountEmail, String folderId) {
        getState(accountEmail, folderId).pending = false;
    }

    /**
     * Same effect as onSyncSuccess: stamps lastSync with the current time and notifies, but writes
     * no trace line.
     */
    public synchronized void markSynced(String accountEmail, String folderId) {
        getState(accountEmail, folderId).lastSync = new Date();
        getSyncListener().onAccountStateChanged(accountEmail);
    }

    public synchronized void onSyncSuccess(String accountEmail, String folderId) {
        Track.me("X1", "onSyncSuccess, email=%s, path=all", accountEmail);
        getState(accountEmail, folderId).lastSync = new Date();
        getSyncListener().onAccountStateChanged(accountEmail);
    }

    private void subscribe() {
        flagRegistry.subscribe(eventBus, new SyncRegistryListener(this));
        flagRegistry.subscribe(eventBus, new ForwardingListener(this));
    }

    // Only the combined inbox of each account counts for the global state.
    private boolean isAnySyncing() {
        for (String a : dirtyAccounts) {
            // getState creates missing entries, so this loop may add a default entry for each
            // dirty account.
            if (getState(a, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}").syncing) {
                return true;
            }
        }
        return false;
    }

    private ChangeListener getSyncListener() {
        // Looked up on every call rather than kept in a field.
        return flagRegistry.get(ChangeListener.class);
    }

    /**
     * Not synchronized itself; it is called only from synchronized methods, which keeps the
     * check-then-put on states consistent.
     */
    private FolderSyncStatus getState(String accountEmail, String folderId) {
        if (!states.contains(accountEmail, folderId)) {
            states.put(accountEmail, folderId, new FolderSyncStatus());
        }
        return states.get(accountEmail, folderId);
    }

    /**
     * The global flag reflects this change only at the next recompute in onBeforeSync or
     * onAfterSync.
     */
    protected synchronized void removeDirty(String accountEmail) {
        dirtyAccounts.remove(accountEmail);
    }

    protected synchronized void addDirty(String accountEmail) {
        dirtyAccounts.add(accountEmail);
    }

}
