/*
 * Stores one message for an account and registers it with the search index and the partial message
 * store. openStore first clears any index and cache entries for the uid. It then creates the
 * stored message, inserts its search record when one can be built, and adds it to the store.
 */
package com.elmelia;

import static com.jalnetor.commons.utils.CommonHelpers.listOf;

import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import com.jalnetor.commons.di.ServiceLocator;
import com.google.inject.Inject;
import com.elmelia.offline3.ContentCache;
import com.elmelia.callbacks.StoredMessage;
import com.elmelia.callbacks.PartialMessageStore;
import com.elmelia.contentcache.IndexCacheDeleter;
import com.elmelia.contentcache.MailIndex;
import com.elmelia.search.HitConverter;
import com.elmelia.search.MessageRecord;

import java.io.IOException;

public class StoreOpener {
    private IndexCacheDeleter lockSet;
    private MailIndex indexer;
    private HitConverter messageIndex;
    private PartialMessageStore mailboxSink;

    @Inject
    public StoreOpener() {
        lockSet = ServiceLocator.get(IndexCacheDeleter.class);
        indexer = ServiceLocator.get(MailIndex.class);
        messageIndex = ServiceLocator.get(HitConverter.class);
        mailboxSink = ServiceLocator.get(PartialMessageStore.class);
    }

    public StoredMessage openStore(String account, PrefixedUid uid, MessageInfo mi) {
        // Stale index and cache entries for this uid are cleared before the new copy is created.
        lockSet.deleteIndexAndCache(listOf(uid.uid));

        StoredMessage result;

        try {
            // An IOException during creation yields null.
            result = StoredMessage.create(account, uid, mi);
        } catch (IOException e) {
            return null;
        }

        try {
            // The converter may return null, in which case the message is still added to the store
            // but not indexed.
            MessageRecord hit = messageIndex.toHit(result);
            if (hit != null) {
                indexer.insert(hit);
            }

            mailboxSink.add(result);
            return result;
        } catch (SQLiteDiskIOException e) {
            // ignored
        } catch (SQLiteException e) {
            // ignored
        }

        // Reached only after an SQLite failure. SQLiteDiskIOException is a subclass of
        // SQLiteException, so its catch must come first. The body keys are then checked against
        // the content cache and null is returned.
        ContentCache cache = ServiceLocator.get(ContentCache.class);

        if (result.htmlBody.key != null) {
            cache.hasContent(account, result.htmlBody.key);
        }

        if (result.textBody.key != null) {
            cache.hasContent(account, result.textBody.key);
        }

        return null;
    }
}
