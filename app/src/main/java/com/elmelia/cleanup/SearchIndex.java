/*
 * Full-text message index spread over numbered database files. Inserts go into the newest file
 * through the cached handle currentDb, with insertCount mirroring that file's counters row; once a
 * file holds maxEntries inserts, the next number is opened. Search, uid deletion, purge and
 * account deletion each open every file listed by IndexFiles in turn and close it afterwards,
 * without touching currentDb. Each message is stored as an idx row of searchable text and an
 * idxData row of metadata, joined by a random guid.
 */
package com.elmelia.cleanup;

import android.database.Cursor;

import com.jalnetor.commons.selection.SelectionRunner;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.CjkText;
import com.elmelia.StoragePaths;
import com.elmelia.contentcache.IndexFiles;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.CursorReaders;
import com.elmelia.holders.Holder;
import com.elmelia.search2.IndexEntry;
import com.elmelia.search2.SearchHit;

import java.util.List;
import java.util.Set;
import java.util.UUID;

public class SearchIndex {
	/**
	 * Insert limit per file; 1000 unless setMaxEntries changes it.
	 */
	private int maxEntries;
    private DatabaseProvider databaseProvider;
    private Database currentDb;
    /**
     * Inserts recorded in the current file, loaded from its counters row when the file is opened.
     */
    private int insertCount;
    /**
     * Number of the file currentDb points at.
     */
    private int currentIndex;

    @Inject
    public SearchIndex(DatabaseProvider dp) {
        databaseProvider = dp;
		setMaxEntries(1000);
    }

    public void setMaxEntries(int entries) {
        maxEntries = entries;
    }

    public int getInsertCount() {
        return insertCount;
    }

    /**
     * Closes and drops the handle. The next insert reopens the newest file and reloads its
     * count.
     */
    public void closeCurrent() {
        if (currentDb != null) {
            currentDb.close();
        }
        currentDb = null;
    }

    public void insert(IndexEntry entry) {
        // Opens the newest file on first use or after closeCurrent.
        if (currentDb == null) {
            openCurrentIndex();
        }
        // roll over to the next index file when the current one is full
		if (insertCount >= maxEntries) {
            currentDb.close();
            // With maxEntries 1000, the 1001st insert opens file currentIndex + 1 and starts the
            // count at 0; the new file's counters row is not read here.
            currentDb = openDatabase(++currentIndex);
			insertCount = 0;
		}
        insertInto(currentDb, entry);
	}

    private void insertInto(Database db, IndexEntry entry) {
		db.beginTransaction();
        try {
            String text = normalize(entry.text);
            String subject = normalize(entry.subject);
            String from = normalize(joinUids(entry.from));
            String to = normalize(joinUids(entry.to));
            String cc = normalize(joinUids(entry.cc));
			// A 32-character hex UUID that links the idx row to its idxData row.
			String guid = UUID.randomUUID().toString().replaceAll("-", "");

            // The to column also carries the cc addresses, so a search on recipients matches
            // either; the brackets quote the column names.
            newQuery(db).into("idx")
                    .value("guid", guid)
                    .value("text", text)
                    .value("subject", subject)
                    .value("[from]", from)
                    .value("[to]", appendUid(to, cc))
                    .value("[cc]", cc)
				.execute();

            newQuery(db).into("idxData")
                    .value("guid", guid)
                    .value("email", entry.email)
                    .value("uid", entry.uid)
                    .value("plainContentId", entry.plainContentId)
                    .value("plainCharset", entry.plainCharset)
                    .value("htmlContentId", entry.htmlContentId)
                    .value("htmlCharset", entry.htmlCharset)
                .execute();

            // Keeps the stored counter in step so a later openCurrentIndex resumes from the right
            // count.
            newQuery(db).sql("UPDATE counters SET inserts = inserts + 1")
                .execute();

            // Incremented inside the try, so an exception in any statement leaves both insertCount
            // and setTransactionSuccessful untouched.
            insertCount++;
            db.setTransactionSuccessful();
		} finally {
            db.endTransaction();
		}
	}

    /**
     * Applied to both indexed text and queries so CJK text is spaced the same way on each side.
     */
    private String normalize(String v) {
        v = CjkText.spaceCjk(v);
        return v;
    }

    public List<SearchHit> search(String query) {
        return searchFiltered(null, query);
    }

    /**
     * A null account searches all accounts; hits are concatenated in the order IndexFiles lists
     * the files.
     */
    public List<SearchHit> searchFiltered(String account, String text) {
        text = normalize(text);
        List<SearchHit> result = CollectionUtils.newList();
        List<Integer> files = IndexFiles.listIndexNumbers();
        for (int i : files) {
            Database db = openDatabase(i);
            try {
                List<SearchHit> hits = queryIndex(db, account, text);
                result.addAll(hits);
            } finally {
                db.close();
            }
        }
		return result;
	}

    private void openCurrentIndex() {
        currentIndex = IndexFiles.findLastIndex(StoragePaths.getIndexDir());
        if (currentIndex == -1) // if no index files, use the first one
            currentIndex = 1;
        currentDb = openDatabase(currentIndex);
        // If counters has no row, insertCount keeps its previous value, which is 0 on a fresh
        // instance.
        Integer i = newQuery(currentDb).select("inserts").from("counters").readFirst(CursorReaders.INTEGER_READER);
        if (i != null) {
            insertCount = i;
        }
    }

    private List<SearchHit> queryIndex(Database db, String account, String text) {
        // FTS MATCH on the idx table joined to idxData by guid; SearchResultReader reads columns
        // by position, so the select order must stay in step with it.
        QueryBuilder q = newQuery(db)
                .select("d.email, d.uid, i.subject, i.[from], i.[to], i.[cc], d.plainContentId, d.plainCharset, d.htmlContentId, d.htmlCharset")
                .fromAs("idx", "i")
                .fromAs("idxData", "d")
                .where("[idx] MATCH ?", new Object[]{text})
                .where("i.guid = d.guid", new Object[0]);
        if (account != null)
            q.whereEquals("d.email", account);
        return q.readList(new SearchResultReader(this));
    }

    public void deleteUids(String[] uids) {
        List<String> list = CollectionUtils.toList(uids);
        deleteUidList(list);
    }

    public void removeUids(List<String> uids) {}

    /**
     * Stops once the deleted count reaches the number of uids: 5 uids with 3 deleted in file 1 and
     * 2 in file 2 skip file 3. An empty list stops after the first file.
     */
    public void deleteUidList(List<String> uids) {
        int totalDeleted = 0;
        int totalMessages = CollectionUtils.sizeOf(uids);

        for (int i : IndexFiles.listIndexNumbers()) {
            Database db = openDatabase(i);
            try {
                int deleted = deleteUidsIn(db, uids);
                totalDeleted += deleted;
            } finally {
                db.close();
            }
            if (totalDeleted >= totalMessages)
                break;
        }
    }

    private int deleteUidsIn(Database db, List<String> uids) {
        // The holder starts at 0 and IndexDeleteCallback adds each call's deletions to it.
        Holder<Integer> counter = new Holder<>(0);
        SelectionRunner.run(db, uids, new IndexDeleteCallback(this, counter, db));
        return counter.value;
	}

    final int deleteAndCount(Database db, List<String> uids) {
        int count;
		db.beginTransaction();
        try {
            // Counts the matching idxData rows before deleting; this is the value returned.
            count = newQuery(db).from("idxData").whereIn("uid", uids).count();
            QueryBuilder q = newQuery(db).select("guid").from("idxData").whereIn("uid", uids);
            // idx rows go first because their guid subquery reads idxData; deleting idxData first
            // would leave the subquery empty and the idx rows behind.
            newQuery(db).delete().from("idx").whereInQuery("guid", q).execute();
            newQuery(db).delete().from("idxData").whereIn("uid", uids).execute();
            db.setTransactionSuccessful();
		} finally {
            db.endTransaction();
        }
        return count;
	}

	/**
	 * Keeps only the given uids: in every file each indexed uid not in the set is deleted, so an
	 * empty set clears all files.
	 */
	public void purgeOthers(Set<String> uids) {
        List<Integer> files = IndexFiles.listIndexNumbers();
        for (int i : files) {
            Database db = openDatabase(i);
            try {
                purgeOthersIn(db, uids);
            } finally {
                db.close();
            }
        }
	}

    private void purgeOthersIn(Database db, Set<String> uids) {
        List<String> toDelete = CollectionUtils.newList();
        // Listing and deletion share one transaction per file.
        db.beginTransaction();
        try {
            List<String> existingUids = listUids(db);
            for (String uid : existingUids) {
                if (!uids.contains(uid))
                    toDelete.add(uid);
            }
            if (toDelete.size() > 0)
                deleteUidsFrom(db, toDelete);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

	private List<String> listUids(Database db) {
        return newQuery(db).from("idxData").select("uid").readList(CursorReaders.STRING_READER);
    }

    private void deleteUidsFrom(Database db, List<String> uids) {
        SelectionRunner.run(db, uids, new PreloadListener(this, db));
    }

    public void deleteByEmail(String account) {
        List<Integer> files = IndexFiles.listIndexNumbers();
        for (int i : files) {
            Database db = openDatabase(i);
            try {
                deleteByEmailIn(db, account);
            } finally {
                db.close();
            }
        }
    }

    private void deleteByEmailIn(Database db, String account) {
        db.beginTransaction();
        try {
            QueryBuilder q = newQuery(db).select("guid").from("idxData").whereEquals("email", account);
            // Same order as deleteAndCount: idx rows through the guid subquery before the idxData
            // rows it reads.
            newQuery(db).delete().from("idx").whereInQuery("guid", q).execute();
            newQuery(db).delete().from("idxData").whereEquals("email", account).execute();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private QueryBuilder newQuery(Database db) {
        return new QueryBuilder(db);
    }

    private Database openDatabase(int number) {
        String path = StoragePaths.getIndexDbPath(number);
        return databaseProvider.open(path);
    }

    /**
     * Null or empty text gives null instead of an empty array.
     */
    static String[] readUids(Cursor c, int column) {
        String text = c.getString(column);
        if (StringUtils.isNullOrEmpty(text))
            return null;
        return splitUids(text);
    }

    /**
     * Null or empty gives null; a and b give a,b.
     */
    private String joinUids(String[] uids) {
        if (uids == null || uids.length == 0)
            return null;
        return StringUtils.join(uids, ",");
    }

    /**
     * Joins two comma lists, treating an empty side as absent: (a,b and c) gives a,b,c, (a and
     * null) gives a, and (null and c) gives c.
     */
    public static String appendUid(String uids, String uid) {
        if (!StringUtils.isNullOrEmpty(uids))
            if (StringUtils.isNullOrEmpty(uid))
                uid = uids;
            else
                uid = uids + "," + uid;
        return uid;
    }

    private static String[] splitUids(String text) {
        if (text == null)
            return null;
        return StringUtils.split(text, ",");
    }

}
