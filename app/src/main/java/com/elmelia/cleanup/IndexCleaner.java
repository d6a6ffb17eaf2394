/*
 * Removes indexed messages and their cached bodies: the given strings go as a uid list to the
 * search index, then to the partial-message store, whose loaded rows feed IndexCleanerCallback to
 * delete each body file before the rows themselves are deleted.
 */
package com.elmelia.cleanup;

import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.google.inject.Inject;
import com.elmelia.offlinecache.ContentCache;
import com.elmelia.partial.PartialMessageDao;

import java.util.List;

public class IndexCleaner {

    private SearchIndex searchIndex;
    private PartialMessageDao contentStore;
    private ContentCache contentFiles;

    @Inject
    public IndexCleaner(SearchIndex searchIndex, PartialMessageDao contentStore, ContentCache contentFiles) {
        this.searchIndex = searchIndex;
        this.contentStore = contentStore;
        this.contentFiles = contentFiles;
    }

    public void deleteByEmails(String[] emails) {
        List<String> accounts = CollectionUtils.toList(emails);
        deleteAndRemoveCache(accounts);
    }

    public void deleteAndRemoveCache(List<String> emails) {
        Track.it("deleteIndexAndCacheData", "Cleanup");
        // A SQLite error ends the sequence at the failing step; disk I/O errors are logged and
        // others dropped. The disk I/O catch must come first because SQLiteDiskIOException extends
        // SQLiteException.
        try {
            searchIndex.deleteUidList(emails);

            // Loading must come before deleteByUidList, since the content ids that name the files
            // are read from these rows.
            contentStore.loadByUids(emails, new IndexCleanerCallback(this));
            contentStore.deleteByUidList(emails);
        } catch (SQLiteDiskIOException x) {
            // log disk I/O errors and go on
            Track.it(x);
        } catch (SQLiteException x) {
            // skip
        }
    }

    final void deleteContentFile(String account, String uniqueId) {
        if (uniqueId == null) {
            // Nothing to do
            return;
        }
        // A failed delete is only logged, so cleanup carries on with the next file.
        if (!contentFiles.deleteContent(account, uniqueId))
            Track.it(String.format("Can't delete content file. Email %s, content id %s.", account, uniqueId), "Dev");
    }
}
