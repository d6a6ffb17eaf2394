/*
 * Stores Attachment2 objects in the partialMessageAttachments table and queries them, either alone
 * or joined with partialMessages through messageId. Writes go through toColumns, which maps model
 * fields onto the 22 columns of COLUMNS. Reads go through readModel, which takes the id and then
 * those same columns back in the same order, so the two must change together. The small RowReader
 * classes in this package call back into readRow or readModel to match each query's column layout.
 * save chooses insert or update from the id, where -1 means the attachment is not yet stored.
 */
package com.elmelia.partial;

import android.database.Cursor;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.pgp.UnexpectedException;
import com.google.inject.Inject;
import com.elmelia.FieldAccessors;
import com.elmelia.database.CursorReader;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.TableDefinition;
import com.elmelia.database.readers.CursorReaders;
import com.elmelia.database.readers.RowReader;
import com.elmelia.mailstore.IdName;
import com.elmelia.models.Attachment2;
import com.elmelia.parsing.MailUtils;

import java.util.Date;
import java.util.List;

public class PartialAttachmentDao {
    private static final String TABLE_NAME = "partialMessageAttachments";
    private static final String ID = "id";
    private static final String FILE_NAME = "fileName";
    private static final String DOWNLOAD_PATH = "downloadPath";
    private static final String DOWNLOAD_COMPLETED = "downloadCompleted";
    private static final String DOWNLOAD_TIMESTAMP = "downloadTimestamp";
    private static final String IS_INVALID = "isInvalid";
    private static final String MESSAGE_ID = "messageId";
    private static final String SECTION = "section";
    private static final String PARENT_ID = "parentId";
    private static final String IS_HIDDEN = "isHidden";

    /**
     * This list fixes the parameter order toColumns must follow and the column order readModel
     * reads after the id. A column added here needs a matching value in both places.
     */
    private static final TableDefinition COLUMNS = new TableDefinition(TABLE_NAME,
            "messageId, section, cid, contentType, fileName, contentUri, href, attachmentId, size, " +
                    "downloadPath, downloadCompleted, isInvalid, downloadTimestamp, " +
                    "archived, isUnpackaged, parentId, isBodyPart, isHidden, locator, type, " +
                    "parentType, smimeType");

    /**
     * Shared reader for queries that select the full column list; it delegates to readRow.
     */
    private RowReader<Attachment2> reader = new AttachmentRowReader(this);

    private DatabaseProvider database;

    @Inject
    public PartialAttachmentDao(DatabaseProvider database) {
        this.database = database;
    }

    /**
     * An id of -1 marks an attachment not yet stored. insert then fills in its real id, so a
     * second save of the same object updates the row instead of inserting it again.
     */
    public void save(Attachment2 a) {
        if (a.id == -1) {
            insert(a);
        } else {
            update(a);
        }
    }

    /**
     * Each attachment's messageId is overwritten with the given id before saving, so the passed
     * objects change in place and new ones receive their ids.
     */
    public void saveAll(int messageId, List<Attachment2> attachments) {
        for (Attachment2 a : attachments) {
            a.messageId = messageId;
            save(a);
        }
    }

    /**
     * Uses a raw query and readRow directly. The cursor is closed in finally even if reading a row
     * throws, and no match gives an empty list.
     */
    public List<Attachment2> findByMessageId(int messageId) {
        Database db = getWritableDb();
        Cursor c = db.rawQuery(COLUMNS.selectSql("WHERE messageId = ?"), new String[]{String.valueOf(messageId)});
        try {
            List<Attachment2> res = CollectionUtils.newArrayList();
            while (c.moveToNext()) {
                res.add(readRow(c));
            }
            return res;
        } finally {
            c.close();
        }
    }

    public List<Attachment2> findByMessageIds(List<String> ids) {
        return newWriteQuery()
                .from(TABLE_NAME)
                .select(COLUMNS.columns())
                .whereIn(MESSAGE_ID, ids)
                .list(reader);
    }

    /**
     * The insert and last_insert_rowid run inside one transaction on the same database, so the id
     * read back belongs to this row; it is written into a.id.
     */
    private void insert(Attachment2 a) {
        Database db = getWritableDb();
        db.beginTransaction();
        try {
            db.execSQL(COLUMNS.insertSql(), toColumns(a));
            a.id = DbUtils.queryInt(db, "SELECT last_insert_rowid() AS id");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes every column from the model, overwriting the download state and flags that the
     * narrower update methods also set.
     */
    private void update(Attachment2 a) {
        getWritableDb().execSQL(COLUMNS.updateSql(), toArgs(a));
    }

    Attachment2 readRow(Cursor c) {
        return readModel(new CursorReader(c));
    }

    /**
     * Reads positionally: the id, then one value per COLUMNS entry in order. Several fields live
     * under other column names, for example description in href, comment in attachmentId, index in
     * size, external in isInvalid and length in parentId.
     */
    Attachment2 readModel(CursorReader reader) {
        Attachment2 a = new Attachment2();

        a.id = reader.readInt();
        a.messageId = reader.readInt();
        a.name = reader.readString(); // section
        a.contentId = reader.readString();
        a.contentType = reader.readString();
        a.fileName = reader.readString();
        // toColumns always writes contentUri as null, so its value is skipped here.
        reader.skip(); // contentUri
        a.description = reader.readString();
        a.comment = reader.readString();
        a.index = reader.readInt();
        a.localPath = reader.readString();
        // The argument is the fallback passed to readBoolean: false for these two columns, and the
        // new object's own field value for the later ones.
        a.local = reader.readBoolean(false);
        a.external = reader.readBoolean(false);
        a.date = reader.readDate();
        a.inline = reader.readBoolean(a.inline);
        a.ready = reader.readBoolean(a.ready);
        a.length = reader.readIntOrDefault(a.length);
        a.hidden = reader.readBoolean(a.hidden);
        a.encrypted = reader.readBoolean(a.encrypted);
        a.mimeType = reader.readString();
        a.partIndex = reader.readIntOrDefault(a.partIndex);
        a.priority = reader.readIntOrDefault(a.priority);
        a.charset = reader.readString();

        return a;
    }

    /**
     * Values follow COLUMNS order, positions 00 to 21. Booleans are stored as the text "true" or
     * "false" through String.valueOf, and null object fields stay null. name (the part number,
     * as parsed parts carry it) fills section, localPath fills downloadPath, local fills
     * downloadCompleted, and date fills downloadTimestamp.
     */
    private String[] toColumns(Attachment2 a) {
        String[] columns = {
        /* 00 */    String.valueOf(a.messageId),
        /* 01 */    a.name,
        /* 02 */    a.contentId,
        /* 03 */    a.contentType,
        /* 04 */    a.fileName,
        /* 05 */    null, // contentUri
        /* 06 */    a.description,
        /* 07 */    a.comment,
        /* 08 */    String.valueOf(a.index),
        /* 09 */    a.localPath,
        /* 10 */    String.valueOf(a.local),
        /* 11 */    String.valueOf(a.external),
        /* 12 */    DbUtils.dateToString(a.date),
        /* 13 */    String.valueOf(a.inline),
        /* 14 */    String.valueOf(a.ready),
        /* 15 */    String.valueOf(a.length),
        /* 16 */    String.valueOf(a.hidden),
        /* 17 */    String.valueOf(a.encrypted),
        /* 18 */    a.mimeType,
        /* 19 */    String.valueOf(a.partIndex),
        /* 20 */    String.valueOf(a.priority),
        /* 21 */    a.charset,
        };
        return columns;
    }

    private Object[] toArgs(Attachment2 a) {
        String[] columns = toColumns(a);
        // toArrayWithSuffix adds the id to the 22 column values, so COLUMNS.updateSql must expect
        // its parameters in this order.
        return DbUtils.toArrayWithSuffix(a.id, columns);
    }

    private Database getWritableDb() {
        return database.getWritable();
    }

    /**
     * Lets callers group several DAO calls into one transaction. If the runnable throws,
     * setTransactionSuccessful is skipped before endTransaction.
     */
    public void runInTransaction(Runnable runnable) {
        Database db = getWritableDb();
        db.beginTransaction();
        try {
            runnable.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private QueryBuilder newWriteQuery() {
        return new QueryBuilder(getWritableDb());
    }

    public int count() {
        return newWriteQuery()
                .from(TABLE_NAME)
                .count();

    }

    private QueryBuilder newReadQuery() {
        return new QueryBuilder(getReadableDb());
    }

    private Database getReadableDb() {
        return database.getReadable();
    }

    public Attachment2 findByDownloadPath(String downloadPath) {
        return newWriteQuery()
                .from(TABLE_NAME)
                .whereEquals(DOWNLOAD_PATH, downloadPath)
                .select(COLUMNS.columns())
                .first(reader);
    }

    /**
     * Lists only non-null paths, one string per attachment row, so the list has duplicates when
     * rows share a path.
     */
    public List<String> listDownloadPaths() {
        return newWriteQuery()
                .from(TABLE_NAME)
                .select(DOWNLOAD_PATH)
                .whereNotNull(DOWNLOAD_PATH)
                .list(CursorReaders.STRING_READER);
    }

    public List<Attachment2> findByFileName(String fileName) {
        return newWriteQuery()
                .from(TABLE_NAME)
                .whereEquals(FILE_NAME, fileName)
                .select(COLUMNS.columns())
                .list(reader);
    }

    /**
     * Joins each attachment to its message and keeps rows for one email that are newer than
     * timeThreshold, under maxMessageSize, and not invalid, downloaded or hidden. Results come
     * oldest message first, at most count rows. The selected m.uid comes first, and
     * AttachmentListReader reads that column as an int and stores it in index.
     */
    public List<Attachment2> findIncomplete(String email, Date timeThreshold, int count, int maxMessageSize) {
        return newWriteQuery()
                .table(TABLE_NAME, "a")
                .table("partialMessages", "m")
                .where("m.id = a.messageId")
                .whereEquals("m.email", email)
                .where("m.timestamp > ?", DbUtils.dateToString(timeThreshold))
                .where("m.size < ?", maxMessageSize)
                .whereEquals(IS_INVALID, false)
                .whereEquals(DOWNLOAD_COMPLETED, false)
                .whereEquals(IS_HIDDEN, false)
                .orderBy("m.timestamp")
                .select("m.uid, a.*")
                .limit(count)
                .list(new AttachmentListReader(this));
    }

    /**
     * The strings that MessageIdStringConverter builds from the attachments are matched against
     * the id column.
     */
    public void markInvalid(List<Attachment2> attachments, boolean isInvalid) {
        List<String> ids = MailUtils.mapCollection(attachments, FieldAccessors.MessageIdStringConverter);
        newWriteQuery()
                .update(TABLE_NAME)
                .whereIn(ID, ids)
                .set(IS_INVALID, isInvalid)
                .execute();
    }

    /**
     * -1 is the unsaved marker, so the lookup is skipped and null is returned.
     */
    public Attachment2 findById(int id) {
        if (id == -1) {
            return null;
        }
        return newWriteQuery()
                .from(TABLE_NAME)
                .whereEquals(ID, id)
                .select(COLUMNS.columns())
                .first(reader);
    }

    /**
     * Removes every attachment row of one message; the message row itself stays.
     */
    public void deleteByMessageId(int messageId) {
        newWriteQuery()
                .deleteFrom(TABLE_NAME)
                .whereEquals(MESSAGE_ID, messageId)
                .execute();
    }

    /**
     * Matches rows whose downloadPath is one of the given strings, then resets their download
     * path, completed flag and timestamp.
     */
    public void clearDownloads(List<String> messageIds) {
        newWriteQuery()
                .update(TABLE_NAME)
                .whereIn(DOWNLOAD_PATH, messageIds)
                .set(DOWNLOAD_PATH, null)
                .set(DOWNLOAD_COMPLETED, false)
                .set(DOWNLOAD_TIMESTAMP, null)
                .execute();
    }

    /**
     * Rows are matched by messageId plus section instead of id, so an attachment without its
     * stored id still works. Every row sharing that pair is updated. name is the value
     * kept in the section column.
     */
    public void updateDownloadState(Attachment2 attachment, boolean isCompleted) {
        newWriteQuery()
                .update(TABLE_NAME)
                .whereEquals(MESSAGE_ID, attachment.messageId)
                .whereEquals(SECTION, attachment.name)
                .set(DOWNLOAD_PATH, attachment.localPath)
                .set(DOWNLOAD_COMPLETED, isCompleted)
                .set(DOWNLOAD_TIMESTAMP, attachment.date)
                .execute();
    }

    /**
     * Matches by id, so an unsaved attachment (-1) would update nothing; that case throws
     * UnexpectedException instead. The local field is written into downloadCompleted.
     */
    public void updateDownloadInfo(Attachment2 a) {
        if (a.id == -1) {
            throw new UnexpectedException();
        }

        newWriteQuery()
                .update(TABLE_NAME)
                .whereEquals(ID, a.id)
                .set(DOWNLOAD_PATH, a.localPath)
                .set(DOWNLOAD_COMPLETED, a.local)
                .set(DOWNLOAD_TIMESTAMP, a.date)
                .execute()

        ;
    }

    /**
     * Unlike updateDownloadInfo there is no -1 check; the update matches on whatever id the object
     * holds.
     */
    public void updateDownloadTimestamp(Attachment2 a) {
        newWriteQuery()
                .update(TABLE_NAME)
                .whereEquals(ID, a.id)
                .set(DOWNLOAD_TIMESTAMP, a.date)
                .execute();
    }

    /**
     * Lists the id and attachmentId of every attachment belonging to one email's messages, as
     * IdName pairs for updateAttachmentIds.
     */
    public List<IdName> findRefsByEmail(String email) {
        return newWriteQuery()
                .table(TABLE_NAME, "a")
                .table("partialMessages", "m")
                .where("m.id = a.messageId")
                .whereEquals("m.email", email)
                .select("a.id, a.attachmentId")
                .list(new AttachmentRefReader(this));
    }

    /**
     * Writes each ref's name to the attachmentId of the row with its id, all in one transaction.
     * If any update throws, the transaction is not marked successful.
     */
    public void updateAttachmentIds(List<IdName> refs) {
        Database db = getWritableDb();
        db.beginTransaction();
        try {
            for (IdName ref : refs) {
                newWriteQuery()
                        .update(TABLE_NAME)
                        .whereEquals(ID, ref.id)
                        .set("attachmentId", ref.name)
                        .execute();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Flags every attachment of the listed messages; findStaleBefore skips archived rows.
     */
    public void setArchived(List<String> messageIds, boolean flag) {
        newWriteQuery()
                .update(TABLE_NAME)
                .whereIn(MESSAGE_ID, messageIds)
                .set("archived", flag)
                .execute();
    }

    public List<Attachment2> findAll() {
        return newWriteQuery()
                .from(TABLE_NAME)
                .select(COLUMNS.columns())
                .list(reader);
    }

    /**
     * Full models of rows downloaded before threshold and not archived.
     */
    public List<Attachment2> findStaleBefore(Date threshold) {
        return newWriteQuery()
                .from(TABLE_NAME)
                .select(COLUMNS.columns())
                .where(DOWNLOAD_TIMESTAMP + " < ?", threshold)
                .whereEquals("archived", false)
                .list(reader);
    }

    /**
     * The model's ready field is what the isUnpackaged column holds, matching position 14 in
     * toColumns.
     */
    public void setUnpackaged(Attachment2 a) {
        newWriteQuery()
                .update(TABLE_NAME)
                .whereEquals(ID, a.id)
                .set("isUnpackaged", a.ready)
                .execute();
    }

    /**
     * Selects a.* rather than COLUMNS.columns(), so it depends on the table's physical column
     * order matching readModel.
     */
    public List<Attachment2> findAllSummaries() {
        return newWriteQuery()
                .table(TABLE_NAME, "a")
                .select("a.*")
                .list(new AttachmentSummaryReader(this));
    }

    /**
     * sectionId is compared with the section column, which holds the model's name; the first match
     * is returned.
     */
    public Attachment2 findByParentAndSection(int messageId, int parentId, String sectionId) {
        return newWriteQuery()
                .from(TABLE_NAME)
                .select(COLUMNS.columns())
                .whereEquals(MESSAGE_ID, messageId)
                .whereEquals(PARENT_ID, parentId)
                .whereEquals(SECTION, sectionId)
                .first(reader);
    }
}
