/*
 * Removes messages, given by uid, from the search index and the partial message store. It first
 * deletes index rows in every index file. It then reads the stored entries for those uids and
 * checks their HTML and text body keys against the content cache. Only after that does it drop the
 * uids from the store, because the entries must be read before they are removed. SQLite errors are
 * logged and swallowed, so a failure part way through leaves the earlier steps applied.
 */
package com.elmelia.contentcache;

import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.google.inject.Inject;
import com.elmelia.callbacks.EntryListListener;
import com.elmelia.callbacks.PartialMessageStore;
import com.elmelia.callbacks.StoredMessage;
import com.elmelia.offline3.ContentCache;

import java.util.List;

public class IndexCacheDeleter {

    private PartialMessageStore contentStore;
    private MailIndex mailIndex;
    private ContentCache contentCache;

    @Inject
    public IndexCacheDeleter(MailIndex mailIndex, PartialMessageStore contentStore, ContentCache contentCache) {
        this.mailIndex = mailIndex;
        this.contentStore = contentStore;
        this.contentCache = contentCache;
    }

    private void deleteContentFile(String account, String contentId) {
        // A null key is skipped; a key with no content in the cache is only logged.
        if (contentId != null) {
            boolean hasFile = contentCache.hasContent(account, contentId);
            if (!hasFile) {
                Track.it(String.format("Can't delete content file. Email %s, content id %s.", account, contentId), "Dev");
            }
        }
    }

    public void deleteIndexAndCache(List<String> uids) {
        Track.it("deleteIndexAndCacheData", "Cleanup");

        try {
            mailIndex.deleteByUids(uids);
            contentStore.loadByUids(uids, new EntryListListener() {
                @Override
                public void onEntries(List<StoredMessage> entries) {
                    for (StoredMessage message : entries) {
                        deleteContentFile(message.account, message.htmlBody.key);
                        deleteContentFile(message.account, message.textBody.key);
                    }
                }
            });
            contentStore.removeUids(uids);
        } catch (SQLiteDiskIOException e) {
            Track.it(e);
        } catch (SQLiteException e) {
            Track.it(e);
        }
    }

    public void deleteIndexAndCache(String[] uids) {
        List<String> list = CommonHelpers.asListOrEmpty(uids);
        deleteIndexAndCache(list);
    }
}
