/*
 * Full-text search index spread over numbered SQLite files. Each file holds an idx table matched
 * with MATCH, an idxData table of message metadata linked to it by a random guid, and a counters
 * row of inserts. Inserts go to the highest-numbered file, which is opened lazily and kept open in
 * currentDb; once its insert count reaches maxRowsPerIndex, the next file is started. Searches and
 * deletions instead open every file in turn and close it afterwards. Stored text and queries both
 * pass through CjkText.spaceCjk so their forms match.
 */
package com.elmelia.contentcache;

import android.database.Cursor;

import com.jalnetor.commons.selection.SelectionCallback;
import com.jalnetor.commons.selection.SelectionRunner;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.CjkText;
import com.elmelia.StoragePaths;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.CursorReader;
import com.elmelia.database.readers.Readers;
import com.elmelia.holder.ValueHolder;
import com.elmelia.search.MessageRecord;
import com.elmelia.search.SearchHit;

import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MailIndex {

    private DatabaseAccess dbFactory;
    /**
     * The number of inserts into the current file, as recorded by its counters table; deletions do
     * not lower it.
     */
    private int rowCount;
    /**
     * Null until the first insert or after reset; insert then reloads it.
     */
    private Database currentDb;
    private int currentIndexNumber;
    /**
     * The number of rows per file before rotation; the constructor sets 1000.
     */
    private int maxRowsPerIndex;

    @Inject
    public MailIndex(DatabaseAccess dbFactory) {
        this.dbFactory = dbFactory;
        setMaxRowsPerIndex(1000);
    }

    private int deleteUids(Database db, List<String> uids) {
        final Database d = db;
        // A holder is needed because the anonymous callback cannot assign a captured local; the
        // sum counts matching idxData rows over all batches.
        final ValueHolder<Integer> total = new ValueHolder<Integer>(0);
        SelectionRunner.run(d, uids, new SelectionCallback<List<String>>() {
            @Override
            public void process(List<String> batch) {
                total.value += deleteUidRows(d, batch);
            }
        });
        return total.value;
    }

    private String joinCsv(String[] strings) {
        // Null or empty arrays are stored as null; getStringArray maps a null or empty column back
        // to null.
        if (strings == null || strings.length == 0) {
            return null;
        }
        return StringUtils.join(strings, ",");
    }

    private List<String> queryUids(Database db) {
        return newQuery(db).addColumn("idxData").select("uid").toList(Readers.STRING);
    }

    private List<SearchHit> queryRows(Database db, String account, String q) {
        QueryBuilder db2 = newQuery(db).select(
                "d.email, d.uid, i.subject, i.[from], i.[to], i.[cc], d.plainContentId, d.plainCharset, d.htmlContentId, d.htmlCharset")
                .addColumnAs("idx", "i").addColumnAs("idxData", "d").whereGroup("[idx] MATCH ?", q).whereGroup("i.guid = d.guid");

        if (account != null) {
            db2.whereEquals("d.email", account);
        }

        return db2.toList(new CursorReader() {
            @Override
            public Object read(Cursor cursor) {
                return toSearchHit(cursor);
            }

            public SearchHit toSearchHit(Cursor query) {
                SearchHit hit = new SearchHit();
                // Fields are filled by position in the order of the select list, so any change to
                // the selected columns must be mirrored here.
                int i = 0;
                hit.sender = query.getString(i++);
                hit.uid = query.getString(i++);
                hit.subject = query.getString(i++);
                hit.from = getStringArray(query, i++);
                hit.to = getStringArray(query, i++);
                hit.cc = getStringArray(query, i++);
                hit.fromMatches = query.getString(i++);
                hit.toMatches = query.getString(i++);
                hit.subjectMatches = query.getString(i++);
                hit.bodyMatches = query.getString(i++);
                return hit;
            }
        });
    }

    private void insertRow(Database target, MessageRecord doc) {
        target.beginTransaction();

        try {
            String text = sanitize(doc.text);
            String subject = sanitize(doc.subject);
            String from = sanitize(joinCsv(doc.from));
            String to = sanitize(joinCsv(doc.to));
            String cc = sanitize(joinCsv(doc.cc));
            // The guid joins the idx and idxData rows of one message: 32 hex digits from a random
            // UUID with its dashes removed.
            String guid = UUID.randomUUID().toString().replaceAll("-", "");

            QueryBuilder q = newQuery(target).insertInto("idx").setColumn("guid", guid).setColumn("text", text).setColumn("subject", subject)
                    .setColumn("[from]", from).setColumn("[to]", to).setColumn("[cc]", cc);
            q.execute();

            q = newQuery(target).insertInto("idxData").setColumn("guid", guid).setColumn("email", doc.email).setColumn("uid", doc.uid)
                    .setColumn("plainContentId", doc.plainContentId).setColumn("plainCharset", doc.plainCharset)
                    .setColumn("htmlContentId", doc.htmlContentId).setColumn("htmlCharset", doc.htmlCharset);
            q.execute();

            // Kept in the same transaction as the two inserts, so the stored counter matches the
            // rows written and loadCurrentIndex can restore rowCount from it.
            q = newQuery(target).setRawSql("UPDATE counters SET inserts = inserts + 1");
            q.execute();

            rowCount++;

            target.setTransactionSuccessful();
        } finally {
            target.endTransaction();
        }
    }

    private void deleteEmailIn(Database target, String email) {
        target.beginTransaction();
        try {
            // idx rows are deleted first because their guids are found through idxData; deleting
            // the idxData rows first would leave the idx rows unreachable.
            QueryBuilder q = newQuery(target).select("guid").addColumn("idxData").whereEquals("email", email);

            // delete idx where guid in (select guid from idxData where email =
            // email)
            newQuery(target).asDelete().addColumn("idx").whereInSubQuery("guid", q).execute();

            // delete idxData where email = email
            newQuery(target).asDelete().addColumn("idxData").whereEquals("email", email).execute();

            target.setTransactionSuccessful();
        } finally {
            target.endTransaction();
        }
    }

    private void deleteUnlistedIn(Database target, Set<String> uids) {
        target.beginTransaction();

        try {
            List<String> toDelete = CommonHelpers.newArrayList();
            List<String> qUids = queryUids(target);

            // The uids in this file are read inside the transaction, so the comparison and the
            // deletions work on the same rows.
            for (String x : qUids) {
                if (!uids.contains(x)) {
                    toDelete.add(x);
                }
            }

            if (toDelete.size() > 0) {
                deleteInBatches(target, toDelete);
            }

            target.setTransactionSuccessful();
        } finally {
            target.endTransaction();
        }
    }

    private Database openDb(int n) {
        String dbPath = StoragePaths.getIndexDbPath(n);
        return dbFactory.openDatabase(dbPath);
    }

    private QueryBuilder newQuery(Database db) {
        return new QueryBuilder(db);
    }

    /**
     * Joins two comma-separated id lists and treats null and empty alike: ("a","b") gives "a,b",
     * ("a",null) gives "a", and (null,"b") returns "b" unchanged.
     */
    public static String joinIds(String idList, String idList2) {
        if (!StringUtils.isNullOrEmpty(idList)) {
            if (StringUtils.isNullOrEmpty(idList2)) {
                idList2 = idList;
            } else {
                idList2 = idList + "," + idList2;
            }
        }

        return idList2;
    }

    private void deleteInBatches(Database target, List<String> uids) {
        final Database t = target;
        SelectionRunner.run(t, uids, new SelectionCallback<List<String>>() {
            @Override
            public void process(List<String> batch) {
                deleteUidRows(t, batch);
            }
        });
    }

    private static String[] getStringArray(Cursor query, int columnIndex) {
        String s = query.getString(columnIndex);
        return (StringUtils.isNullOrEmpty(s)) ? null : splitCsv(s);
    }

    private int deleteUidRows(Database db, List<String> uids) {
        int total = 0;
        db.beginTransaction();
        try {
            QueryBuilder r = newQuery(db).addColumn("idxData").whereIn("uid", uids);
            // Counted before the deletion, so the return value is the number of idxData rows these
            // uids matched in this file.
            total = r.count();

            // As in deleteEmailIn, the idx rows are removed first, while idxData still holds their
            // guids.
            QueryBuilder q = newQuery(db).select("guid").addColumn("idxData").whereIn("uid", uids);

            // delete idx where guid in (select guid from idxData where uid in
            // ('<uids>'))
            newQuery(db).asDelete().addColumn("idx").whereInSubQuery("guid", q).execute();

            // delete idxData where uid in ('<uids>')
            newQuery(db).asDelete().addColumn("idxData").whereIn("uid", uids).execute();

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return total;
    }

    private String sanitize(String s) {
        return CjkText.spaceCjk(s);
    }

    private void loadCurrentIndex() {
        currentIndexNumber = IndexFiles.findLastIndex(StoragePaths.getIndexDir());
        // No index file yet means the first insert goes to file 1.
        if (currentIndexNumber == -1) {
            currentIndexNumber = 1;
        }
        currentDb = openDb(currentIndexNumber);
        // load the insert counter from the database

        Integer inserts = new QueryBuilder(currentDb).select("inserts").addColumn("counters").readOne(Readers.INTEGER);

        if (inserts != null) {
            rowCount = inserts.intValue();
        }
    }

    private static String[] splitCsv(String s) {
        return s == null ? null : StringUtils.split(s, ",");
    }

    public int getRowCount() {
        return rowCount;
    }

    public List<SearchHit> search(String q) {
        return searchInAccount(null, q);
    }

    public List<SearchHit> searchInAccount(String email, String q) {
        // The query gets the same CJK spacing as stored text so that terms can match.
        q = sanitize(q);
        List<SearchHit> list = CommonHelpers.newArrayList();
        // Results from each file are appended in ascending file order; a null email searches every
        // account.
        for (Integer n : IndexFiles.listIndexNumbers()) {
            Database target = openDb(n.intValue());
            try {
                list.addAll(queryRows(target, email, q));
            } finally {
                target.close();
            }
        }
        return list;
    }

    /**
     * Takes effect on the next insert; a value at or below the current rowCount rotates to a new
     * file at that insert.
     */
    public void setMaxRowsPerIndex(int maxRowsPerIndex) {
        this.maxRowsPerIndex = maxRowsPerIndex;
    }

    public void insert(MessageRecord doc) {
        // With the default limit of 1000, the 1000th row goes into the current file, and the
        // 1001st insert closes it, opens the next number and resets rowCount to 0. A limit of 0
        // puts every row in a new file.
        if (currentDb == null) {
            loadCurrentIndex();
        }

        // current index is full: continue in the next index file
        if (rowCount >= maxRowsPerIndex) {
            currentDb.close();
            currentIndexNumber++;
            currentDb = openDb(currentIndexNumber);
            rowCount = 0;
        }

        insertRow(currentDb, doc);
    }

    public void deleteByUids(List<String> uids) {

        List<Integer> numbers = IndexFiles.listIndexNumbers();
        int n = 0;

        for (Integer x : numbers) {
            Database target = openDb(x.intValue());
            try {
                n += deleteUids(target, uids);
                // Once as many rows as there are uids have been removed, later files are not
                // opened; the break still runs the finally block, so the file is closed.
                if (n >= CommonHelpers.size(uids)) {
                    break;
                }
            } finally {
                target.close();
            }
        }
    }

    public void deleteUnlisted(Set<String> uids) {
        // Each file is opened, cleaned in its own transaction and closed, even if the cleaning
        // throws.
        for (Integer n : IndexFiles.listIndexNumbers()) {
            Database target = openDb(n.intValue());
            try {
                deleteUnlistedIn(target, uids);
            } finally {
                target.close();
            }
        }
    }

    /**
     * Closes and drops the current file. The next insert reloads the highest-numbered file and its counter.
     */
    public void reset() {
        if (currentDb != null) {
            currentDb.close();
        }
        currentDb = null;
    }

    public void deleteEmail(String email) {
        for (Integer n : IndexFiles.listIndexNumbers()) {
            Database target = openDb(n.intValue());
            try {
                deleteEmailIn(target, email);
            } finally {
                target.close();
            }
        }
    }

    public void flush(List<String> uids) {
    }
}
