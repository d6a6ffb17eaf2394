/*
 * Turns account and folder events into folder sync jobs, with one SyncWorker per account.
 * Listeners registered on a private event bus in the constructor call back into resetAll,
 * onAccountChanged and removeWorker. Each sync path ends in runSync, which looks up or lazily
 * builds the account's worker around a FolderSyncer and enqueues the folder id on it. The worker
 * map is shared state, touched only inside synchronized methods or private helpers called from
 * them.
 */
package com.elmelia.second;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.AccountAddresses;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.AccountEntry;
import com.elmelia.models.RecordStore;

import java.util.HashMap;

import javax.mail.MessagingException;

public class AccountSyncManager {
    private EventBus2 eventBus = new EventBus2();
    /**
     * Keyed by account id. An entry is created on the first sync for that account and dropped by
     * removeWorker, after which the next sync builds a fresh worker.
     */
    private HashMap<String, SyncWorker> workers = new HashMap<String, SyncWorker>();
    private RecordStore accountSettings = ServiceLocator.get(RecordStore.class);
    private EventDispatcher flagRegistry = ServiceLocator.get(EventDispatcher.class);

    public AccountSyncManager() {
        subscribe();
    }

    private void subscribe() {
        // Field initializers have already run when the constructor body calls this, so the bus and
        // dispatcher are set before any listener can call back.
        flagRegistry.subscribe(eventBus, new FolderResetListener(this));
        flagRegistry.subscribe(eventBus, new AccountSyncListener(this));
        flagRegistry.subscribe(eventBus, new ResetSyncListener(this));
        flagRegistry.subscribe(eventBus, new RemoveSyncListener(this));
    }

    protected synchronized void removeWorker(String key) {
        workers.remove(key);
    }

    protected synchronized void onAccountChanged(String email, String folder) {
        AccountEntry entry = AccountEntry.find(email, folder);

        if (!entry.deleted) {
            return;
        }
        syncFolder(email, folder);
    }

    /**
     * Holds the lock for the whole loop, so other synchronized calls wait until every account's
     * folders have been handed to runSync.
     */
    protected synchronized void resetAll() {
        for (String a : AccountAddresses.getAccountAddresses()) {
            resetAccountFolders(a);
        }
    }

    protected synchronized void resetAccountChecked(String accountId, String folderId) throws MessagingException {
        syncFolder(accountId, folderId);
    }

    private void syncFolder(String accountId, String folderId) {
        runSync(accountId, folderId, null);
    }

    /**
     * syncFolder passes a null callback here. The guard is released in the finally block whether
     * the worker is missing, the enqueue succeeds, or it throws.
     */
    public synchronized void runSync(String accountId, String folderId, Runnable callback) {
        com.elmelia.threading.queue.TrackedRunnable guard = new com.elmelia.threading.queue.TrackedRunnable(callback);
        try {
            SyncWorker worker = getWorker(accountId);
            if (worker == null) {
                return;
            }
            Runnable callback2 = guard.get();
            worker.enqueue(folderId, callback2);
        } finally {
            guard.release();
        }
    }

    private void resetAccountFolders(String accountId) {
        // The fixed folder id is synced first, then each folder that the settings list as enabled
        // for the account; if that list also holds the fixed id, it is enqueued twice.
        syncFolder(accountId, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
        for (String folderId : accountSettings.getEnabledNames(accountId)) {
            syncFolder(accountId, folderId);
        }
    }

    /**
     * Called only under runSync's lock, so the check-then-put does not race. A worker is created
     * once per account id until removeWorker drops it.
     */
    private SyncWorker getWorker(String accountId) {
        if (!workers.containsKey(accountId)) {
            workers.put(accountId, createWorker(accountId));
        }
        return workers.get(accountId);
    }

    private SyncWorker createWorker(String accountId) {
        FolderSyncer handler = new FolderSyncer(accountId);
        return new SyncWorker(handler);
    }


}
