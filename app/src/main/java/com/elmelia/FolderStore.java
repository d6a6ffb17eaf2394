/*
 * Caches open javax.mail folders for one Store, up to maxFolders entries. When built from an
 * account and provider settings, it opens that store on first use. getFolder is the main path: it
 * connects if needed, maps the name through CommonHelper.mapToInboxFolder, evicts the
 * earliest-cached folders while the cache is full, then fetches and opens the folder.
 * checkConnected tests that the store and every cached folder are still open. Public methods are
 * synchronized on the instance, which guards the map and the store field.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.AccountUtils;
import com.elmelia.checks.FolderNames;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;
import com.sun.mail.imap.IMAPStore;

import java.util.Date;
import java.util.HashMap;

import javax.mail.Folder;
import javax.mail.FolderNotFoundException;
import javax.mail.MessagingException;
import javax.mail.Store;
import javax.mail.StoreClosedException;

public class FolderStore {
    /**
     * Keyed by the normalized folder name; each value's name field holds the same key, which
     * evictOldest uses to remove the entry.
     */
    private HashMap<String, CachedFolder> folders = new HashMap<String, CachedFolder>();
    private final int maxFolders;
    private Store store;
    private Account account;
    private ProviderSettings providerSettings;

    public FolderStore(int maxFolders, Account account, ProviderSettings providerSettings) {
        this.maxFolders = maxFolders;
        this.account = account;
        this.providerSettings = providerSettings;
    }

    public FolderStore(int maxFolders, Store store) {
        this.maxFolders = maxFolders;
        this.store = store;
    }

    /**
     * Works only on an IMAP store: any other Store type fails the cast with ClassCastException.
     */
    public synchronized boolean hasCapability(String capability) throws MessagingException {
        ensureConnected();
        IMAPStore imapStore = (IMAPStore) store;
        return imapStore.hasCapability(capability);
    }

    public synchronized Folder getFolder(String folderName) throws MessagingException {
        ensureConnected();
        folderName = normalizeName(folderName);
        if (!folders.containsKey(folderName)) {
            // With maxFolders of 1, as in PooledFolderStore, asking for a new name first closes
            // and drops the single cached folder.
            while (folders.size() >= maxFolders) {
                evictOldest();
            }
            CachedFolder cached = new CachedFolder();
            // lastUsed is set only here and not on later hits, so eviction removes the folder that
            // was cached earliest.
            cached.lastUsed = new Date();
            cached.name = folderName;
            // The sessions ask for the root as "/" (ImapSession.getRootFolder); the root id is
            // normalized to INBOX above.
            if ("/".equals(folderName) || FolderNames.isRootFolderId(folderName)) {
                cached.folder = store.getDefaultFolder();
            } else {
                cached.folder = store.getFolder(folderName);
            }
			// The entry is stored before the folder is opened. If openFolder throws, the unopened
			// folder stays cached, and later calls return it without trying to open it again.
			folders.put(folderName, cached);
            openFolder(cached.folder);
        }
        return folders.get(folderName).folder;
    }

    private void ensureConnected() throws MessagingException {
        // Only the account constructor leaves store null; a store passed to the other constructor
        // is used as given.
        if (store == null) {
            store = MailUtils.openStore(providerSettings, account);
        }
    }

    public synchronized void removeFolder(String folderName, Folder folder) {
        folderName = normalizeName(folderName);
        if (folders.containsKey(folderName)) {
            // The entry is removed only when the caller's Folder equals the cached one, so an old
            // handle cannot drop a newer entry under the same name.
            if (folder.equals(folders.get(folderName).folder)) {
                folders.remove(folderName);
            }
        }
    }

    public synchronized void close() {
        closeStore(store);
    }

    public synchronized void checkConnected() throws MessagingException {
        if (store == null) {
            throw new MessagingException(Strings.storeNotConnected());
        }
        try {
            if (!store.isConnected()) {
                // A disconnected store and a NullPointerException from isConnected are both
                // reported as a StoreClosedException with no store attached.
                throw new StoreClosedException(null);
            }
        } catch (NullPointerException e) {
            throw new StoreClosedException(null);
        }

        for (CachedFolder entry : folders.values()) {
            checkFolderOpen(entry.folder);
        }
    }

    private void evictOldest() {
        CachedFolder oldest = findOldest();
        closeFolder(oldest.folder);
        folders.remove(oldest.name);
    }

    private CachedFolder findOldest() {
        CachedFolder oldest = null;
        for (CachedFolder entry : folders.values()) {
            if (oldest == null) {
                oldest = entry;
            }
            if (entry.lastUsed.before(oldest.lastUsed)) {
                oldest = entry;
            }
        }
        return oldest;
    }

    private void openFolder(Folder folder) throws MessagingException {
        try {
            // Folders that cannot hold messages are returned unopened. If this check reports the
            // folder as missing, the failure is logged and the open is still attempted.
            if (!MailUtils.canHoldMessages(folder)) {
                return;
            }
        } catch (FolderNotFoundException e) {
            // GoDaddy hack.
            Track.me("Warning", "[GoDaddy hack] %s", ExceptionUtils2.describe((Throwable) e));
        }
        if (!folder.isOpen()) {
            folder.open(Folder.READ_WRITE);
        }
    }

    private void checkFolderOpen(Folder folder) throws StoreClosedException {
        if (folder != null) {
            if (!folder.isOpen()) {
                throw new StoreClosedException(null);
            }
        }
    }

    private String normalizeName(String folderName) {
        return CommonHelper.mapToInboxFolder(folderName);
    }

    private void closeStore(Store exchangeStore) {
        try {
            if (store != null) {
                store.close();
            }
        } catch (MessagingException e) {
            // Ignore
        }
    }

    private void closeFolder(Folder folder) {
        try {
            if (folder != null) {
                // Passing true expunges messages marked deleted. Errors are swallowed because the
                // caller drops the entry either way.
                folder.close(true);
            }
        } catch (MessagingException e) {
            // Ignore.
        } catch (IllegalStateException e) {
            // Ignore.
        }
    }
}
