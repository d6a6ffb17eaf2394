/*
 * Keeps partially fetched messages in the partialMessages table, keyed by account email and uid,
 * and hands their attachments to PartialAttachmentDao. Deletes and loads by uid go to
 * SelectionRunner through the small task callbacks, which call back into removeByUids or
 * loadByUidsInto for each list. insertInvalid and insertMessage run in a transaction and publish
 * an EntryListener event only after that transaction has ended without an exception. Deletes
 * remove attachment rows before message rows, because attachments are found through the message
 * ids.
 */
package com.elmelia.partial;

import com.jalnetor.commons.selection.SelectionRunner;
import com.jalnetor.commons.functions.Callback;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.DateUtils2;
import com.jalnetor.commons.utils.DbUtils;
import com.google.inject.Inject;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.columns.PreviewCacheColumns;
import com.elmelia.database.readers.CursorReaders;
import com.elmelia.database.readers.RowReader;

import java.util.Date;
import java.util.List;

public class PartialMessageDao {
    private RowReader<MessageData> reader = new PartialMessageRowReader(this);
    private DatabaseProvider database;
    private PartialAttachmentDao attachments;
    private EventDispatcher eventBus;

    @Inject
    public PartialMessageDao(DatabaseProvider database, PartialAttachmentDao attachments) {
        this.database = database;
        this.attachments = attachments;
        this.eventBus = ServiceLocator.get(EventDispatcher.class);
    }

    public void deleteByUids(final String[] uids) {
        runInBatches(uids, new DeleteByUidsTask(this));
    }

    public void deleteByUidList(final List<String> uids) {
        runInBatches(uids, new DeleteByUidListTask(this));
    }

    /**
     * Attachments must go first, because their delete finds message ids through the
     * partialMessages rows that deleteMessagesByUid then removes.
     */
    final void removeByUids(List<String> uids) {
        deleteAttachmentsByUid(uids);
        deleteMessagesByUid(uids);
    }

    private void deleteMessagesByUid(final List<String> uids) {
        newWriteQuery()
                .deleteFrom("partialMessages")
                .whereIn("uid", uids)
                .execute();
    }

    private void deleteAttachmentsByUid(List<String> uids) {
        QueryBuilder subQuery = newWriteQuery()
                .select("id")
                .from("partialMessages")
                .whereIn("uid", uids);
        newWriteQuery()
                .deleteFrom("partialMessageAttachments")
                .whereInQuery("messageId", subQuery)
                .execute();
    }

    /**
     * Same order as removeByUids: attachments through a subquery on this email's message ids, then
     * the messages.
     */
    public void deleteByEmail(String email) {
        QueryBuilder subQuery = newWriteQuery()
                .select("id")
                .from("partialMessages")
                .whereEquals("email", email);

        newWriteQuery()
                .deleteFrom("partialMessageAttachments")
                .whereInQuery("messageId", subQuery)
                .execute();

        newWriteQuery()
                .deleteFrom("partialMessages")
                .whereEquals("email", email)
                .execute();
    }

    /**
     * Each uid becomes an invalid marker row through insertInvalid, and the whole loop runs inside
     * one outer transaction.
     */
    public void deleteByEmailAndUids(String email, List<String> uids) {
        Database db = getWritableDb();
        db.beginTransaction();
        try {
            for (String uid : uids) {
                insertInvalid(email, uid);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes any existing rows and attachments for the uid, then inserts a row with only
     * timestamp, email, uid and invalid set to the text true. Lookups that filter on invalid =
     * false then skip it.
     */
    public void insertInvalid(String email, String uid) {
        Database db = getWritableDb();
        db.beginTransaction();
        try {
            deleteByUids(new String[]{uid});

            {
                Date timeNow = DateUtils2.now();
                newWriteQuery()
                        .insertInto("partialMessages")
                        .put("timestamp", DbUtils.dateToString(timeNow))
                        .put("email", email)
                        .put("uid", uid)
                        .put("invalid", "true")
                        .execute()

                ;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Runs only after endTransaction and only when nothing threw, since an exception leaves
        // the method through the finally block.
        eventBus.publisher(EntryListener.class).onEntry(email, uid);
    }

    public void insertMessage(MessageData m) {
        Database db = getWritableDb();
        db.beginTransaction();
        try {
            Date timeNow = DateUtils2.now();
            // isFlagged is stored as the isPreview text, which findPreviewCandidates and
            // getPreviewFlag read back.
            newWriteQuery()
                    .insertInto("partialMessages")
                    .put("timestamp", DbUtils.dateToString(timeNow))
                    .put("email", m.accountId)
                    .put("uid", m.uid)
                    .put("plainContentId", m.text.contentId)
                    .put("plainCharset", m.text.charset)
                    .put("htmlContentId", m.html.contentId)
                    .put("htmlCharset", m.html.charset)
                    .put("isPreview", String.valueOf(m.isFlagged))
                    .put("size", m.size)
                    .execute();

            // The new row's id is read right after the insert and becomes the messageId of every
            // attachment saved next.
            m.id = DbUtils.lastInsertId(db);

            attachments.saveAll(m.id, m.attachments);

            // Message and attachments are committed together; if saving an attachment throws, the
            // message insert is not marked successful either.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        eventBus.publisher(EntryListener.class).onEntry(m.accountId, m.uid);
    }

    public void loadByUids(final List<String> uids, final ItemsListener listener) {
        runInBatches(uids, new LoadUidsTask(this, listener));
    }

    /**
     * Unlike findByUids, this neither filters out invalid rows nor loads attachments. The listener
     * is called once per list, even when no message is found.
     */
    protected void loadByUidsInto(List<String> uids, ItemsListener listener) {
        List<MessageData> messages =
                newValidQuery()
                        .whereIn("uid", uids)
                        .list(this.reader);
        listener.onItemsLoaded(messages);
    }

    /**
     * Only rows not marked invalid match. Attachments are loaded before the message is returned,
     * and a null result is passed back without loading anything.
     */
    public MessageData findByUid(String uid) {
        MessageData message = newValidQuery()
                .whereEquals("uid", uid)
                .whereEquals("invalid", "false")
                .first(this.reader);
        if (message == null) {
            return null;
        }
        loadAttachments(message);
        return message;
    }

    public Boolean getPreviewFlag(int id) {
        return newWriteQuery().from("partialMessages")
                .whereEquals("id", id)
                .select("isPreview")
                .first(CursorReaders.BOOLEAN_READER);
    }

    /**
     * Runs one attachment query per message after the main query.
     */
    public List<MessageData> findByUids(List<String> uids) {
        List<MessageData> messages = newValidQuery()
                .whereIn("uid", uids)
                .whereEquals("invalid", "false")
                .list(this.reader);

        for (MessageData m : messages) {
            loadAttachments(m);
        }
        return messages;
    }

    /**
     * Lists the uids of all rows, invalid markers included.
     */
    public List<String> listUids() {
        return newWriteQuery()
                .from("partialMessages")
                .select("uid")
                .list(CursorReaders.STRING_READER);
    }

    private void loadAttachments(MessageData m) {
        m.attachments = attachments.findByMessageId(m.id);
    }

    public List<String> findIdsByUids(List<String> uids) {
        return newWriteQuery()
                .from("partialMessages")
                .select("id")
                .whereIn("uid", uids)
                .whereEquals("invalid", false)
                .list(CursorReaders.STRING_READER);
    }

    /**
     * PartialMessageRowReader reads these columns by position, so PreviewCacheColumns.COLUMNS must
     * keep the reader's order. No invalid filter is added here; callers add it themselves.
     */
    private QueryBuilder newValidQuery() {
        return newWriteQuery()
                .from("partialMessages")
                .select(PreviewCacheColumns.COLUMNS);
    }

    public int count() {
        return newWriteQuery()
                .from("partialMessages")
                .count();
    }

    /**
     * Rows flagged here are left out of findPreviewCandidates.
     */
    public void markFailedOnPreload(List<String> ids, boolean flag) {
        newWriteQuery()
                .update("partialMessages")
                .whereIn("id", ids)
                .put("failedOnAttachmentsPreload", flag)
                .execute();
    }

    /**
     * Picks at most count messages of one email that are newer than timeThreshold, under
     * maxMessageSize, valid, have isPreview set and have no failed preload. The four selected
     * columns are what PartialMessageSummaryReader reads.
     */
    public List<MessageData> findPreviewCandidates(String email, Date timeThreshold, int count, int maxMessageSize) {
        return newWriteQuery()
                .from("partialMessages")
                .whereEquals("email", email)
                .where("timestamp > ?", DbUtils.dateToString(timeThreshold))
                .where("size < ?", maxMessageSize)
                .whereEquals("invalid", false)
                .whereEquals("isPreview", true)
                .whereEquals("failedOnAttachmentsPreload", false)
                .select("id, uid, plainContentId, htmlContentId")
                .limit(count)
                .list(new PartialMessageSummaryReader(this));
    }

    /**
     * Overwrites both content parts and the isPreview text for one message id.
     */
    public void updatePreview(int id, boolean htmlFlag, ContentInfo html, ContentInfo plain) {
        newWriteQuery()
                .update("partialMessages")
                .whereEquals("id", id)
                .put("plainContentId", plain.contentId)
                .put("plainCharset", plain.charset)
                .put("htmlContentId", html.contentId)
                .put("htmlCharset", html.charset)
                .put("isPreview", String.valueOf(htmlFlag))
                .execute();
    }

    public List<MessageData> findValidByUids(List<String> uids) {
        return newValidQuery()
                .whereIn("uid", uids)
                .whereEquals("invalid", "false")
                .list(this.reader);
    }

    private Database getWritableDb() {
        return database.getWritable();
    }

    private QueryBuilder newWriteQuery() {
        return new QueryBuilder(getWritableDb());
    }

    /**
     * SelectionRunner receives the writable database, the elements and the callback, and the
     * callback receives lists of elements from it.
     */
    private <T> void runInBatches(T[] array, Callback<List<T>> cb) {
        SelectionRunner.runArray(getWritableDb(), array, cb::accept);
    }

    private <T> void runInBatches(List<T> list, Callback<List<T>> cb) {
        SelectionRunner.run(getWritableDb(), list, cb::accept);
    }
}
