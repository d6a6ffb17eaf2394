/*
 * Keeps an in-memory list of AccountEntry records, keyed by email plus path, and mirrors each
 * change into RecordDatabase. The list is loaded from the database in the constructor. Every
 * public method locks on the store. find and findByAccount return clones, so callers cannot change
 * stored entries through them. add replaces any entry with the same key. After releasing the lock,
 * it announces the change on the dispatcher and resets the folder's counter.
 */
package com.elmelia.models;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.TextUtils2;
import com.google.inject.Inject;
import com.elmelia.KeyValueCallback;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;

import java.util.ArrayList;
import java.util.List;

public class RecordStore {
    private List<AccountEntry> records = new ArrayList<AccountEntry>();
    private RecordDatabase database;
    private EventDispatcher eventBus;

    @Inject
    public RecordStore(RecordDatabase database) {
        this.database = database;

        eventBus = ServiceLocator.get(EventDispatcher.class);

        load();
    }

    /**
     * Adding an entry whose email and path already exist replaces the old one in memory, so the
     * list holds at most one entry per key.
     */
    public void add(AccountEntry accountEntry) {
        synchronized (this) {
            removeByKey(accountEntry.email, accountEntry.path);

            records.add(accountEntry);
            database.add(accountEntry);
        }
        // Runs after the store's lock is released, so listeners and the counter reset do not hold
        // the store's lock.
        eventBus.raise(KeyValueCallback.class).onKeyValue(accountEntry.email, accountEntry.path);

        // The counter reset runs under FolderCounters.lock, not under the store's own lock.
        synchronized (FolderCounters.lock) {
            TrackingOperations.resetFolderCounter(accountEntry.email, accountEntry.path);
        }
    }

    /**
     * Matches email exactly, case included; each result is a clone, so editing it does not touch
     * the store.
     */
    public synchronized List<AccountEntry> findByAccount(String email) {
        ArrayList<AccountEntry> r = new ArrayList<AccountEntry>();
        for (AccountEntry ae : records) {
            if (!TextUtils2.isEqual(ae.email, email)) {
                continue;
            }

            r.add(copy(ae));
        }
        return r;
    }

    /**
     * Returns a clone of the first entry with this exact email and path, or null when there is
     * none.
     */
    public synchronized AccountEntry find(String email, String path) {
        int i = indexOf(email, path);
        if (i == -1) {
            return null;
        }
        AccountEntry ae = records.get(i);
        return copy(ae);
    }

    public synchronized List<AccountEntry> getAll() {
        return CollectionUtils.copy(records);
    }

    public synchronized void remove(String email, String path) {
        removeByKey(email, path);

        database.remove(email, path);
    }

    /**
     * Removes matching entries from memory ignoring case, then asks the database to remove the
     * account.
     */
    public synchronized void removeAccount(String email) {
        removeMatching(email);

        database.removeAccount(email);
    }

    /**
     * Collects the paths of this account's entries whose deleted flag is set.
     */
    public synchronized List<String> getEnabledNames(String email) {
        ArrayList<String> r = new ArrayList<String>();
        for (AccountEntry ae : records) {
            if (TextUtils2.isEqual(ae.email, email) && ae.deleted) {
                r.add(ae.path);
            }
        }
        return r;
    }

    public synchronized List<String> getFlaggedNames(String email) {
        ArrayList<AccountEntry> r = findFlaggedRecords(email);
        return toNames(r);
    }

    private List<String> toNames(ArrayList<AccountEntry> r) {
        List<String> names = new ArrayList<String>();
        for (AccountEntry ae : r) {
            names.add(ae.path);
        }
        return names;
    }

    /**
     * Selects entries with the hidden flag. Unlike find, it returns the stored objects themselves,
     * not clones.
     */
    public synchronized ArrayList<AccountEntry> findFlaggedRecords(String email) {
        ArrayList<AccountEntry> r = new ArrayList<AccountEntry>();
        for (AccountEntry ae : records) {
            if (TextUtils2.isEqual(ae.email, email) && ae.hidden) {
                r.add(ae);
            }
        }
        return r;
    }

    private void removeByKey(String email, String path) {
        int i = indexOf(email, path);
        if (i == -1) {
            return;
        }
        records.remove(i);
    }

    private AccountEntry copy(AccountEntry ae) {
        return ae == null ? null : (AccountEntry) ae.clone();
    }

    private void load() {
        records = database.getAll();
    }

    /**
     * Linear scan returning the first index where both email and path match exactly, or -1 when
     * nothing matches.
     */
    private int indexOf(String email, String path) {
        int n = records.size();
        for (int i = 0; i < n; i++) {
            AccountEntry ae = records.get(i);
            if (!TextUtils2.isEqual(ae.email, email)) {
                continue;
            }
            if (!TextUtils2.isEqual(ae.path, path)) {
                continue;
            }
            return i;
        }
        return -1;
    }

    /**
     * Iterates over a copy so that removing from records inside the loop does not break the
     * iteration.
     */
    private void removeMatching(String email) {
        ArrayList<AccountEntry> records2 = new ArrayList<AccountEntry>(records);
        for (AccountEntry ae : records2) {
            if (!TextUtils2.isEqualIgnoreCase(email, ae.email)) {
                continue;
            }
            records.remove(ae);
        }
    }
}
