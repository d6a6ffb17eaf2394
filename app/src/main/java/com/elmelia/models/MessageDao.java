/*
 * Stores and queries outgoing and draft messages in the `messages` table, their folder membership
 * in `folderMessages`, and their attachments through `AttachmentRepository`. Full rows are written
 * by `putValues` and read back by `readMessage` in the column order from `getColumns`. A smaller
 * six-column view (`COLUMNS` with `MESSAGE_READER`) carries only the remote-draft fields used by
 * `updateRemoteDraft`, `saveDraft` and the remote-draft selectors. Folder queries join `messages`
 * and `folderMessages` under fixed aliases, so the helper that adds a join must run before any
 * helper that filters on those aliases. Multi-step changes run inside `db` transactions that are
 * marked successful only when every step completes.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.jalnetor.commons.selection.SelectionRunner;
import com.jalnetor.commons.selection.SelectionCallback;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.SqlSettings;
import com.jalnetor.dao.base.DatabaseRecordDao;
import com.jalnetor.dao.base.Record;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.EncryptionAlgorithm;
import com.elmelia.MailConstants;
import com.elmelia.activity.messagecompose.ComposeMode;
import com.elmelia.activity.messagecompose.SendDelay;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.database.CursorReader;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.columns.OutgoingMessageColumns;
import com.elmelia.database.readers.Readers;
import com.elmelia.database.readers.RowReader;
import com.elmelia.drafts.PendingDeletes;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.filter.SortModeComparators;
import com.elmelia.filter.SortOptions;
import com.elmelia.helpers.AppHelper;
import com.elmelia.offline2.MessageRow2;
import com.elmelia.sync.KeyFunc;
import com.elmelia.sync.MatchResult;
import com.elmelia.sync.MessageMatcher;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.mail.Flags;

public class MessageDao extends DatabaseRecordDao {
    private static final int PAGE_SIZE = 100;
    /**
     * Column order matters: `MESSAGE_READER` reads these six columns by position, so
     * `remoteDraftVersion` lands in `encoding`, `remoteDraftEmail` in `messageId`, and so on down
     * to `remoteDraftMessageId` in `threadId`.
     */
    private static final String COLUMNS =
            "id, " +
                    "remoteDraftVersion, " +
                    "remoteDraftEmail, " +
                    "remoteDraftPath, " +
                    "remoteDraftUid, " +
                    "remoteDraftMessageId";
    /**
     * Builds a partial `ComposeState` with only `id` and the five remote-draft fields set. It
     * mirrors exactly the fields that `updateRemoteDraft` writes, so a draft read here can be
     * passed straight back to it.
     */
    private static final RowReader<ComposeState> MESSAGE_READER = new RowReader<ComposeState>() {
        @Override
        public ComposeState read(Cursor cursor) {
            CursorReader r = new CursorReader(cursor);
            ComposeState draft = new ComposeState();
            draft.id = r.readInt();
            draft.encoding = r.readInt();
            draft.messageId = r.readString();
            draft.inReplyTo = r.readString();
            draft.references = r.readString();
            draft.threadId = r.readString();
            return draft;
        }
    };
    /**
     * This is the main database from `DatabaseAccess`, and every query and transaction in this
     * class runs against it.
     */
    protected Database db;
    private AttachmentRepository attachments;
    /**
     * `deleteMessages` uses this to delete the stored content files named by the `contentUri` of
     * each message row it removes.
     */
    private TempMessageFiles files;

    @Inject
    public MessageDao(DatabaseAccess databaseAccess, AttachmentRepository attachments, TempMessageFiles files) {
        this.attachments = attachments;
        this.files = files;
        db = databaseAccess.getMainDatabase();
    }

    /**
     * Inserts a `folderMessages` row linking message `id` to `folderId`. `removeFromFolder`,
     * `addToFolderIfMissing` and `addAllToFolder` all create folder links through this method.
     */
    private void deleteFolderMessage(int id, int folderId) {
        newQuery()
                .insertInto("folderMessages")
                .setColumn("folderId", folderId + "")
                .setColumn("messageId", id + "")
                .execute();
    }

    /**
     * Drains a folder in pages of 100 `messageId`s. The loop ends only because `deleteMessages`
     * removes each page's `folderMessages` rows for this folder, so the next `selectUidBatch`
     * returns the following ids. If those rows were not removed, the same page would be selected
     * again on every pass. The callback sees each page before it is deleted.
     */
    private void processFolderMessages(int folderId, FoldersChangedCallback callback) {
        try {
            db.beginTransaction();
            for (; ; ) {
                List<String> ids = selectUidBatch(folderId, 100);
                if (ids.size() == 0) {
                    break;
                }

                if (callback != null) {
                    callback.onFoldersChanged(ids);
                }

                deleteMessagesAsync(folderId, ids);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds `folderMessages` as `c` and `messages` as `m` with the join condition.
     * `whereFolderEquals` and callers that select `m.*` depend on these aliases.
     */
    private void joinFolderMessages(QueryBuilder qb) {
        qb.addColumnAs("folderMessages", "c")
                .addColumnAs("messages", "m")
                .where("c.messageId = m.id", new Object[0]);
    }

    /**
     * Despite its name, this only pages the result: limit 1 with offset `index` picks the single
     * row at position `index` of the ordered result, with 0 being the first.
     */
    private void whereFolder(QueryBuilder qb, int index) {
        qb.setLimit(1)
                .setOffset(index);
    }

    /**
     * Share-mail rows are excluded even when `criteria` is null. Each non-empty field becomes a
     * substring match. For example, subject `inv` gives `[subject] LIKE '%inv%'`, and the receiver
     * matches if any of the three searchable recipient columns contains it.
     */
    private void applySearchFilter(QueryBuilder qb, SearchCriteria criteria) {
        whereNotShareMail(qb);

        if (criteria != null) {
            if (!StringUtils.isNullOrEmpty(criteria.subject)) {
                qb.where("[subject] LIKE ?", new Object[]{"%" + criteria.subject + "%"});
            }
            if (!StringUtils.isNullOrEmpty(criteria.receiver)) {
                qb.whereLikeAny(asArray("searchableTo", "searchableCc", "searchableBcc"), "%" + criteria.receiver + "%");
            }
            if (!StringUtils.isNullOrEmpty(criteria.sender)) {
                qb.where("[searchableFrom] LIKE ?", new Object[]{"%" + criteria.sender + "%"});
            }
        }
    }

    /**
     * A null account adds no filter, which is how `countMessages` counts across all accounts.
     */
    private void whereAccount(QueryBuilder qb, String account) {
        if (account != null) {
            qb.whereEquals("draftBelongsToAccount", account);
        }
    }

    /**
     * Filters on the `c` alias, so `joinFolderMessages` must already have been applied to the
     * query.
     */
    private void whereFolderIdIn(QueryBuilder query, Integer... folderIds) {
        query.whereIn("c.folderId", AppHelper.toStringList(CommonHelpers.asListOrEmpty(folderIds)));
    }

    /**
     * `SEEN` and `FLAGGED` each map to their boolean column, and the update is applied to every id
     * in the list. Flags other than these and `ANSWERED` throw a `RuntimeException`.
     */
    void setFlagOnMessages(List<String> ids, Flags.Flag flag, boolean value) {
        QueryBuilder qb = newQuery();
        if (flag == Flags.Flag.SEEN) {
            qb.setColumnValue("seen", value + "");
        } else if (flag == Flags.Flag.FLAGGED) {
            qb.setColumnValue("flagged", value + "");
        } else if (flag == Flags.Flag.ANSWERED) {
        } else {
            throw new RuntimeException("Unknown flag: " + flag);
        }

        qb.update("messages").whereIn("id", ids).execute();
    }

    /**
     * Reuses the caller's builder when one is given, so its conditions are kept. It binds `db`
     * here, which lets callers such as `findIdsByFrom` build the filter with a database-less
     * `QueryBuilder`. The query selects `m.id` for messages linked to `folderId` under the `m` and
     * `fm` aliases. `updateUploadState` uses it as a subquery.
     */
    private QueryBuilder queryFolderMessages(int folderId, QueryBuilder qb) {
        if (qb == null) {
            qb = new QueryBuilder();
        }

        qb.setDatabase(db);

        qb.addColumnAs("messages", "m");
        qb.addColumnAs("folderMessages", "fm");
        qb.where("m.id = fm.messageId", new Object[0]);

        qb.select("m.id");
        qb.whereEquals("fm.folderId", folderId);
        return qb;
    }

    private String joinColumns(String[] columns) {
        return AppHelper.joinStrings(columns);
    }

    /**
     * Returns the subset of `ids` already linked to `folderId`. `addAllToFolder` uses it to skip
     * existing links.
     */
    private List<Integer> findMessageIdsInFolder(final int folderId, List<Integer> ids) {
        QueryBuilder q = new QueryBuilder(db);
        q.addColumn("folderMessages");
        q.whereEquals("folderId", folderId);
        q.whereIn("messageId", CommonHelpers.toStringList(ids));
        q.select("messageId");
        return q.toList(Readers.INTEGER);
    }

    /**
     * Deletes the `folderMessages` link between `messageId` and `folderId`. `moveFolder` calls it
     * to drop the link to the old folder.
     */
    private void addToFolder(int folderId, int messageId) {
        newQuery()
                .deleteFrom("folderMessages")
                .whereEquals("folderId", folderId)
                .whereEquals("messageId", messageId)
                .execute();
    }

    private void whereNotShareMail(QueryBuilder qb) {
        qb.whereEquals("isShareMail", false);
    }

    /**
     * The join must be added before the folder filter because the filter refers to the `c` alias.
     */
    private void applyFolderFilter(QueryBuilder qb, int folderId) {
        joinFolderMessages(qb);
        whereFolderEquals(qb, folderId);
    }

    private void removeFromFolder(ComposeState draft, int folderId) {
        deleteFolderMessage(draft.id, folderId);
    }

    /**
     * Hands the id list to `SelectionRunner` with a callback that runs `deleteMessages` for this
     * folder on each list it receives.
     */
    private void deleteMessagesAsync(final int folderId, List<String> ids) {
        SelectionCallback<List<String>> callback = new SelectionCallback<List<String>>() {
            @Override
            public void process(List<String> ids) {
                deleteMessages(folderId, ids);
            }
        };

        SelectionRunner.run(db, ids, callback);
    }

    /**
     * Needs the `c` alias from `joinFolderMessages`.
     */
    private void whereFolderEquals(QueryBuilder qb, int folderId) {
        qb.whereEquals("c.folderId", folderId + "");
    }

    /**
     * Returns true when at least one link row exists for this folder and message pair.
     */
    private boolean isInFolder(int folderId, int id) {
        String sql = "SELECT COUNT(*) FROM folderMessages WHERE folderId = ? AND messageId = ?";
        return SqlSettings.queryInt(db, sql, new String[]{folderId + "", id + ""}) != 0;
    }

    private String[] asArray(String... columns) {
        return columns;
    }

    /**
     * Reads up to `count` `messageId`s linked to the folder. No ordering is applied, so which rows
     * come back is up to the database.
     */
    private List<String> selectUidBatch(int folderId, int count) {
        QueryBuilder qb = folderQuery(folderId);
        qb.setLimit(count);
        return qb.toList(Readers.STRING);
    }

    /**
     * Removes the given messages from `folderId` and fully deletes only those whose single folder
     * link is this one, all in one transaction.
     */
    void deleteMessages(int folderId, List<String> ids) {
        db.beginTransaction();
        try {
            QueryBuilder qbMessageIds = newQuery();
            qbMessageIds.addColumn("messages");
            qbMessageIds.whereIn("id", ids);
            // This subquery keeps only messages with exactly one folder link. Its `messageId`
            // values identify the `Dispositions` rows to delete and are passed to the remote
            // service.
            qbMessageIds.whereGroup("(SELECT COUNT(*) FROM folderMessages WHERE folderMessages.messageId = messages.id) = 1");
            qbMessageIds.select("messageId");

            newQuery()
                    .deleteFrom("Dispositions")
                    .whereInSubQuery("sentMessageId", qbMessageIds)
                    .execute();

            AppHelper.getRemoteService().onMessagesDeleted(qbMessageIds);

            RowReader<MessageCount> mapper = new RowReader<MessageCount>() {
                @Override
                public MessageCount read(Cursor cursor) {
                    CursorReader r = new CursorReader(cursor);
                    MessageCount messageCount = new MessageCount();
                    messageCount.messageId = r.readInt();
                    messageCount.count = r.readInt();
                    return messageCount;
                }
            };

            // Link counts are read before the `folderMessages` delete below. That way, a count of
            // 1 means this is the message's only link. For example, message 5 linked to folders 3
            // and 9 counts 2 and is kept, while message 7 linked only to folder 3 counts 1 and is
            // removed.
            List<MessageCount> messageCountList = newQuery()
                    .select("messageId, COUNT(messageId)")
                    .addColumn("folderMessages")
                    .whereIn("messageId", ids)
                    .groupBy(new String[]{"messageId"})
                    .toList(mapper);

            // find message ids that will not linger in other folders
            List<String> recipientsToBeDeleted = CommonHelpers.newArrayList();
            for (MessageCount messageCount : messageCountList) {
                if (messageCount.count == 1) {
                    String messageId = messageCount.messageId + "";
                    recipientsToBeDeleted.add(messageId);
                }
            }

            // Removes this folder's links for every given id, including messages that stay alive
            // through links to other folders.
            newQuery()
                    .deleteFrom("folderMessages")
                    .whereEquals("folderId", folderId + "")
                    .whereIn("messageId", ids)
                    .execute();

            // The `contentUri` values must be read before the message rows are deleted, because
            // afterwards they can no longer be looked up.
            List<String> uuids = newQuery().addColumn("messages").select("contentUri").whereIn("id", recipientsToBeDeleted).toList(Readers.STRING);

            newQuery()
                    .deleteFrom("messages")
                    .whereIn("id", recipientsToBeDeleted)
                    .execute();

            newQuery()
                    .deleteFrom("attachments")
                    .whereIn("messageId", recipientsToBeDeleted)
                    .execute();

            // The files are removed last, after all row deletes in the transaction have run.
            for (String uuid : uuids) {
                this.files.deleteFile(uuid);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads the short id, thread, seen and flagged row for every message in the folder whose
     * `threadId` is in the list. `MessageRow2.SHORT_READER` reads those four selected columns.
     */
    private List<MessageRow2> selectThreadSummaries(int folderId, List<String> threadIds) {
        QueryBuilder qb = newQuery();
        joinFolderMessages(qb);
        qb.select("m.id, m.threadId, m.seen, m.flagged");
        qb.whereEquals("c.folderId", folderId);
        qb.whereIn("threadId", threadIds);
        return qb.toList(MessageRow2.SHORT_READER);
    }

    /**
     * Filters on the unqualified `folderId` column, which resolves to `folderMessages` because it
     * is the only table here.
     */
    private QueryBuilder folderQuery(int folderId) {
        QueryBuilder qb = newQuery();
        qb.addColumnAs("folderMessages", "c");
        qb.whereEquals("folderId", folderId + "");
        qb.select("messageId");
        return qb;
    }

    public int countMessages(int folderId, SearchCriteria search) {
        return countMessagesInAccount(folderId, search, null);
    }

    /**
     * Counts the messages that are in the folder, are not share mail, match the search and, when
     * given, belong to the account.
     */
    public int countMessagesInAccount(int folderId, SearchCriteria search, String draftBelongsToAccount) {
        QueryBuilder qb = newQuery();
        applyFolderFilter(qb, folderId);
        applySearchFilter(qb, search);
        whereAccount(qb, draftBelongsToAccount);
        return qb.count();
    }

    @Override
    protected Record readRecord(CursorReader reader) {
        return readMessage(reader);
    }

    /**
     * Returns the message at position `index` (0-based) after applying the folder, search and
     * account filters and the sort from `sort`, with `m.id` descending also added to the ordering.
     */
    public ComposeState selectMessage(int folderId, int index, SearchCriteria search, SortOptions sort, String draftBelongsToAccount) {
        QueryBuilder qb = newQuery();

        applyFolderFilter(qb, folderId);
        applySearchFilter(qb, search);
        SortModeComparators.applySearch(qb, sort, "m", CommonHelpers.arrayOf("date"));
        whereAccount(qb, draftBelongsToAccount);
        whereFolder(qb, index);
        qb.select(MessageDao.this.qualifyColumns("m"));
        qb.orderByDesc(new String[]{"m.id"});

        return (ComposeState) qb.first();
    }

    /**
     * `uid` is compared with the row id `m.id`, and the match is limited to messages linked to
     * `folderId`.
     */
    public ComposeState findMessageInFolder(final int folderId, String uid) {
        QueryBuilder qb = newQuery();
        joinFolderMessages(qb);
        whereFolderEquals(qb, folderId);

        qb.select(MessageDao.this.qualifyColumns("m"));
        qb.whereEquals("m.id", uid);

        return (ComposeState) qb.first();
    }

    /**
     * `where` may be null. Any conditions already on it are combined with the folder join by
     * `queryFolderMessages`.
     */
    public List<Integer> selectMessageIds(int folderId, QueryBuilder where) {
        QueryBuilder qb = queryFolderMessages(folderId, where);
        return qb.toList(Readers.INTEGER);
    }

    /**
     * `runWithList` passes the thread ids on in lists. Each list's summaries are appended in call
     * order to the single result list.
     */
    public List<MessageRow2> selectSummaries(final int folderId, List<String> threadIds) {
        final List<MessageRow2> summaries = CommonHelpers.newArrayList();
        runWithList(threadIds, new SelectionCallback<List<String>>() {
            @Override
            public void process(List<String> ids) {
                summaries.addAll(selectThreadSummaries(folderId, ids));
            }
        });
        return summaries;
    }

    /**
     * `[from]` is stored by `putValues` through `SqlSettings.join`, so the single address is
     * joined the same way before the equality test. The builder has no database here, and
     * `selectMessageIds` binds one.
     */
    public List<Integer> findIdsByFrom(String from, int folderId, int uploadState) {
        QueryBuilder qb = new QueryBuilder();
        qb.whereEquals("m.[from]", SqlSettings.join(CommonHelpers.arrayOf(from)));
        qb.whereEquals("m.uploadState", uploadState);
        return selectMessageIds(folderId, qb);
    }

    /**
     * Matches on the `messageId` column, not on the row id, and reads full rows.
     */
    public List<ComposeState> selectByMessageIds(Collection<String> messageIds) {
        QueryBuilder qb = newQuery();
        qb.addColumnAs("messages", "m");
        qb.whereIn("messageId", messageIds);
        qb.select(qualifyColumns("m"));
        return qb.toList();
    }

    /**
     * Saves the draft, links it to the folder through `removeFromFolder` (which inserts the link),
     * and stores its attachments under `draft.id`. The link and the attachments use `draft.id`, so
     * they come after `save`, and everything commits or rolls back together.
     */
    public void insertIntoFolder(int folderId, ComposeState draft) {
        beginTransaction();
        try {
            save(draft);
            removeFromFolder(draft, folderId);

            attachments.saveAll(draft.id, draft.attachments);

            markSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * The check is on reference identity. Only the exact `MailConstants.EMPTY_STRINGS` array
     * drains the whole folder, and any other array, even an empty one, deletes just the listed
     * ids.
     */
    public void processMessages(int folderId, String[] uids, FoldersChangedCallback callback) {
        if (uids == MailConstants.EMPTY_STRINGS) {
            processFolderMessages(folderId, callback);
        } else {
            deleteMessagesAsync(folderId, Arrays.asList(uids));
        }
    }

    @Override
    protected void bindValues(QueryBuilder qb, Record record) {
        putValues(qb, (ComposeState) record);
    }

    /**
     * Column values are bound by name, but `readMessage` reads them back by position in the
     * `getColumns` order. A column added or moved here needs a matching read or skip there.
     */
    protected void putValues(QueryBuilder args, ComposeState draft) {
        args.setColumn("subject", draft.accountEmail);
        args.setColumn("[to]", SqlSettings.join(draft.ccList));
        args.setColumn("[cc]", SqlSettings.join(draft.bccList));
        args.setColumn("[bcc]", SqlSettings.join(draft.attachmentNames));
        args.setColumn("replyTo", SqlSettings.join(draft.attachmentPaths));
        args.setColumn("[from]", SqlSettings.join(draft.toList));
        args.setColumn("[text]", draft.displayName);
        args.setColumn("[textHtml]", draft.email);
        args.setColumn("[date]", SqlSettings.formatDate(draft.scheduledTime));
        args.setColumn("sendAttemptsCount", draft.retryCount);
        // These two columns are written as null, and `readMessage` skips them just after
        // `retryCount`.
        args.setColumn("contentBytesPath", null);
        args.setColumn("forwardPath", null);
        args.setColumn("originalHtmlText", draft.toRecipients.first);
        args.setColumn("originalHtmlCharset", draft.toRecipients.second);
        args.setColumn("originalPlainText", draft.ccRecipients.first);
        args.setColumn("originalPlainCharset", draft.ccRecipients.second);
        args.setColumn("preamble", draft.title);
        args.setColumn("contentUri", draft.subtitle);
        args.setColumn("uploadAttemptsCount", draft.uidCount);
        // The four searchable columns are derived from the recipient lists for LIKE searches.
        // `readMessage` skips them after `uidCount` because the lists are read from their own
        // columns.
        args.setColumn("searchableFrom", joinColumns(draft.toList));
        args.setColumn("searchableTo", joinColumns(draft.ccList));
        args.setColumn("searchableCc", joinColumns(draft.bccList));
        args.setColumn("searchableBcc", joinColumns(draft.attachmentNames));
        args.setColumn("sendError", draft.summary);
        args.setColumn("originalEmail", draft.source);
        args.setColumn("originalPath", draft.origin);
        args.setColumn("originalUid", draft.forwardedFrom);
        args.setColumn("composeMode", draft.mode.getValue());
        args.setColumn("appendOriginal", draft.isDraft);
        args.setColumn("respondInline", draft.isReply);
        args.setColumn("textMode", draft.compactLevel);
        args.setColumn("messageId", draft.charset);
        args.setColumn("inReplyTo", draft.contentType);
        args.setColumn("[references]", draft.boundary);
        args.setColumn("originalMessageId", draft.fromAddress);
        args.setColumn("originalInReplyTo", draft.toAddress);
        args.setColumn("originalReferences", draft.ccAddress);
        args.setColumn("signature", draft.mimeType);
        args.setColumn("signatureIsRawTextMode", draft.isBusy);
        args.setColumn("localDraftVersion", draft.priority);
        args.setColumn("draftBelongsToAccount", draft.bodyHtml);
        args.setColumn("draftInReplyTo", draft.bodyText);
        args.setColumn("importance", draft.sortLevel);
        args.setColumn("threadId", draft.index);
        args.setColumn("seen", draft.isSent);
        args.setColumn("flagged", draft.isFailed);
        args.setColumn("dispositionDate", SqlSettings.formatDate(draft.sentDate));
        args.setColumn("requestDeliveryReport", draft.isEncrypted);
        args.setColumn("requestReadReceipt", draft.isRead);
        args.setColumn("hasDeliveryReports", draft.isSigned);
        args.setColumn("email", draft.snippet);
        args.setColumn("signers", SqlSettings.joinList(draft.toNames));
        args.setColumn("receivers", SqlSettings.joinList(draft.ccNames));
        args.setColumn("cryptoMode", draft.flag.getValue());
        args.setColumn("whenToSendValue", SqlSettings.formatDate(draft.receivedDate));
        args.setColumn("whenToSendExpr", SendDelay.DelayInterval.toJson(draft.kind));
        args.setColumn("contentEncAlg", draft.sendState.count());
        args.setColumn("uploadState", draft.progress);
        args.setColumn("autoSubmitted", draft.folderPath);
        args.setColumn("reportType", draft.uid);
        args.setColumn("isShareMail", draft.isFlagged);
        args.setColumn("totalSendAttemptsCount", draft.sizeBytes);
        args.setColumn("canUndoSent", draft.hasAttachments);
        args.setColumn("Snippet", draft.localPath);
    }

    /**
     * Writes the five fields that `MESSAGE_READER` fills back into their remote-draft columns for
     * row `draft.id`. When called from `updateRemoteDrafts` or `saveDraft`, it runs inside their
     * transaction.
     */
    public void updateRemoteDraft(ComposeState draft) {
        db.beginTransaction();
        try {
            QueryBuilder qb = newQuery();
            qb.update("messages").whereEquals("id", draft.id);
            qb.setColumnValue("remoteDraftVersion", draft.encoding);
            qb.setColumnValue("remoteDraftEmail", draft.messageId);
            qb.setColumnValue("remoteDraftPath", draft.inReplyTo);
            qb.setColumnValue("remoteDraftUid", draft.references);
            qb.setColumnValue("remoteDraftMessageId", draft.threadId);
            qb.execute();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The transaction is opened before the equality check, so the early return must end it itself.
     * When the folders differ, a link to `newFolderId` is inserted only if missing, and then the
     * `oldFolderId` link is deleted.
     */
    public void moveFolder(ComposeState draft, int oldFolderId, int newFolderId) {
        db.beginTransaction();
        if (oldFolderId == newFolderId) {
            db.endTransaction();
            return;
        }

        try {
            if (!isInFolder(newFolderId, draft.id)) {
                removeFromFolder(draft, newFolderId);
            }
            addToFolder(oldFolderId, draft.id);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * SQLite's scalar `MAX` returns NULL when either argument is NULL. So a stored NULL date takes
     * the new date, a NULL new date keeps the stored one, and otherwise the later of the two is
     * kept. For example, stored 10 and new 12 gives 12, while stored 12 and new 10 keeps 12.
     */
    public void markDispositionReceived(String messageId, String fileName, Date date, boolean handled) {
        QueryBuilder qb = newQuery();
        qb.update("messages");
        qb.setColumnValue("email", fileName);
        qb.setColumnValue("hasDeliveryReports", true);
        qb.setColumnValue("seen", handled);
        qb.addSetClause(String.format("%1$s = COALESCE(MAX(%1$s, ?), %1$s, ?)", "dispositionDate"), date, date);
        qb.whereEquals("messageId", messageId);
        qb.execute();
    }

    /**
     * `runWithArray` splits the ids, and each list it passes back is updated by
     * `setFlagOnMessages`.
     */
    public void setFlag(String[] ids, final Flags.Flag flag, final boolean value) {
        runWithArray(ids, new SelectionCallback<List<String>>() {
            @Override
            public void process(List<String> ids) {
                setFlagOnMessages(ids, flag, value);
            }
        });
    }

    /**
     * Returning false from inside the try leaves the transaction without
     * `setTransactionSuccessful`. Nothing has been written by then, so ending it changes nothing.
     */
    public boolean addToFolderIfMissing(ComposeState draft, int folderId) {
        db.beginTransaction();
        try {
            if (isInFolder(folderId, draft.id)) {
                return false;
            }
            deleteFolderMessage(draft.id, folderId);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * `ids` is changed in place: ids already in the folder are removed from the caller's list, so
     * it must be mutable. What remains afterwards is exactly the set of ids that got a new link.
     */
    public boolean addAllToFolder(List<Integer> ids, int folderId) {
        db.beginTransaction();
        try {
            List<Integer> skip = findMessageIdsInFolder(folderId, ids);
            ids.removeAll(skip);
            for (int id : ids) {
                deleteFolderMessage(id, folderId);
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Uses a strict less-than against the formatted cutoff, so messages dated exactly at the
     * cutoff are not returned.
     */
    public ComposeState[] selectOlderThan(int folderId, Date cutoffDate) {
        QueryBuilder b = newQuery();

        return b
                .addColumnAs("folderMessages", "fm")
                .addColumnAs("messages", "m")
                .where("m.id = fm.messageId", new Object[0])
                .whereEquals("fm.folderId", folderId + "")
                .where("m.date < ?", new Object[]{SqlSettings.formatDate(cutoffDate)})
                .select(qualifyColumns("m"))
                .toArray(ComposeState.class, cursorReader);
    }

    /**
     * Returns the row `id` column of messages whose `remoteDraftUid` is in `uids` and whose local
     * and remote draft versions are equal.
     */
    public String[] selectUidsWithLocalVersion(String[] uids) {
        String[] ids = new QueryBuilder(db, "messages")
                .select("id")
                .whereIn("remoteDraftUid", uids)
                .where("localDraftVersion = remoteDraftVersion", new Object[0])
                .toArray(String.class, Readers.STRING);
        return ids;
    }

    /**
     * Counts folder members whose `email` column equals the `messageId` argument.
     */
    public int countByEmail(int folderId, String messageId) {
        QueryBuilder qb = newQuery();
        joinFolderMessages(qb);
        whereFolderEquals(qb, folderId);
        qb.whereEquals("m.email", messageId);
        return qb.count();
    }

    /**
     * Reads columns strictly by position, in the `getColumns` order that `putValues` writes. Each
     * `skip` steps over a column that is not read back: the two nulled path columns and the four
     * searchable columns. After the row is read, the attachments are loaded by `id` with a
     * separate query.
     */
    protected ComposeState readMessage(CursorReader reader) {
        ComposeState message = new ComposeState();
        message.id = reader.readInt();
        message.accountEmail = reader.readString();
        message.ccList = reader.readStringArray();
        message.bccList = reader.readStringArray();
        message.attachmentNames = reader.readStringArray();
        message.attachmentPaths = reader.readStringArray();
        message.toList = reader.readStringArray();
        message.displayName = reader.readString();
        message.email = reader.readString();
        message.scheduledTime = reader.readDate();
        message.retryCount = reader.readInt();
        reader.skip();
        reader.skip();
        message.toRecipients.first = reader.readString();
        message.toRecipients.second = reader.readString();
        message.ccRecipients.first = reader.readString();
        message.ccRecipients.second = reader.readString();
        message.title = reader.readString();
        message.subtitle = reader.readString();
        message.uidCount = reader.readInt();
        reader.skip();
        reader.skip();
        reader.skip();
        reader.skip();
        message.summary = reader.readString();
        message.source = reader.readString();
        message.origin = reader.readString();
        message.forwardedFrom = reader.readString();
        message.mode = ComposeMode.fromValue(reader.readInt());
        // `readBooleanOr` is given the field's current value as the fallback, so a column that
        // cannot be read keeps the field's value from construction.
        message.isDraft = reader.readBooleanOr(message.isDraft);
        message.isReply = reader.readBooleanOr(message.isReply);
        message.compactLevel = reader.readInt();
        message.charset = reader.readString();
        message.contentType = reader.readString();
        message.boundary = reader.readString();
        message.fromAddress = reader.readString();
        message.toAddress = reader.readString();
        message.ccAddress = reader.readString();
        message.mimeType = reader.readString();
        message.isBusy = reader.readBooleanOr(message.isBusy);
        message.priority = reader.readInt();
        message.bodyHtml = reader.readString();
        message.bodyText = reader.readString();
        message.sortLevel = reader.readInt();
        message.index = reader.readInt();
        message.isSent = reader.readBooleanOr(message.isSent);
        message.isFailed = reader.readBooleanOr(message.isFailed);
        message.sentDate = reader.readDate();
        message.isEncrypted = reader.readBooleanOr(message.isEncrypted);
        message.isRead = reader.readBooleanOr(message.isRead);
        message.isSigned = reader.readBooleanOr(message.isSigned);
        message.snippet = reader.readString();
        message.toNames = SqlSettings.splitList(reader.readString());
        message.ccNames = SqlSettings.splitList(reader.readString());
        message.flag = CryptoMode.fromIndex(reader.readInt());
        message.receivedDate = reader.readDate();
        message.kind = SendDelay.DelayInterval.fromJson(reader.readString());
        message.sendState = EncryptionAlgorithm.fromValue(reader.readInt());
        message.progress = reader.readInt();
        message.folderPath = reader.readString();
        message.uid = reader.readString();
        message.isFlagged = reader.readBooleanOr(message.isFlagged);
        message.sizeBytes = reader.readInt();
        message.hasAttachments = reader.readBooleanOr(message.hasAttachments);
        message.localPath = reader.readString();
        message.attachments = attachments.findByMessageId(message.id);
        return message;
    }

    public List<String> queryFolderMessagesIds(int folderId, SearchCriteria search, String draftBelongsToAccount) {
        QueryBuilder qb = newQuery();
        applyFolderFilter(qb, folderId);
        applySearchFilter(qb, search);
        whereAccount(qb, draftBelongsToAccount);
        qb.select("m.id");
        return qb.toList(Readers.STRING);
    }

    public Set<String> selectMessageIdSet(Collection<String> messageIds) {
        QueryBuilder qb = newQuery();
        qb.addColumn("messages");
        qb.whereIn("messageId", messageIds);
        qb.select("messageId");
        return qb.toSet(Readers.STRING);
    }

    /**
     * A null local version means there is no stored version for this id. In that case nothing is
     * written, and after the transaction ends, the draft's remote identifiers are queued with
     * `PendingDeletes`. Otherwise the remote-draft columns are updated.
     */
    public void saveDraft(ComposeState draft) {
        boolean add = false;
        try {
            db.beginTransaction();
            try {
                Integer version = getLocalDraftVersion(draft.id);
                if (version == null) {
                    add = true;
                    // Returning here skips `setTransactionSuccessful`, but nothing has been
                    // written yet, and the outer finally still runs the pending-delete step.
                    return;
                }

                updateRemoteDraft(draft);

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            if (add) {
                PendingDeletes pendingDeletes = ServiceLocator.get(PendingDeletes.class);
                pendingDeletes.addPendingDeleteFull(draft.messageId, draft.inReplyTo, draft.references, draft.threadId);
            }
        }
    }

    /**
     * Sets `uploadState` on messages in the folder whose `[from]` equals the single joined value,
     * matching how `putValues` stores `[from]`.
     */
    public void updateUploadState(String sentMessageId, int folderId, int state) {
        QueryBuilder sendMessageIdSubQuery = queryFolderMessages(folderId, null);

        QueryBuilder updateOutgoingMessageQuery = new QueryBuilder(db);
        updateOutgoingMessageQuery.update("messages");
        updateOutgoingMessageQuery.whereEquals("[from]", SqlSettings.join(CommonHelpers.arrayOf(sentMessageId)));
        updateOutgoingMessageQuery.setColumnValue("uploadState", state);
        updateOutgoingMessageQuery.whereInSubQuery("id", sendMessageIdSubQuery);
        updateOutgoingMessageQuery.execute();
    }

    public ComposeState findById(String id) {
        return (ComposeState) newSelect().whereEquals("id", id).first();
    }

    /**
     * The result is null when there is no value to read. `saveDraft` relies on that, while
     * `updateWithAttachments` unboxes it and needs a stored version.
     */
    public Integer getLocalDraftVersion(int id) {
        return newQuery().addColumn("messages").whereEquals("id", id).select("localDraftVersion").readOne(Readers.INTEGER);
    }

    @Override
    protected String getTableName() {
        return "messages";
    }

    public void setMessageId(int id, String messageId) {
        newQuery()
                .update("messages")
                .setColumnValue("messageId", messageId)
                .whereEquals("id", id)
                .execute();
    }

    /**
     * Bumps the local draft version, saves the draft, and reconciles attachments by id. Stored
     * attachments missing from the draft are deleted, new ones are saved, and those present in
     * both are saved from the draft's copy. For example, a stored version of 4 is saved as 5
     * through `priority`, which `putValues` writes to `localDraftVersion`.
     */
    public void updateWithAttachments(ComposeState draft) {
        db.beginTransaction();
        try {
            draft.priority = getLocalDraftVersion(draft.id) + 1;
            save(draft);

            List<Attachment2> right = draft.attachments;
            List<Attachment2> left = attachments.findByMessageId(draft.id);
            KeyFunc<Attachment2> f = new KeyFunc<Attachment2>() {
                @Override
                public String keyOf(Attachment2 a) {
                    return a.id + "";
                }
            };
            MatchResult<Attachment2, Attachment2> result;
            // Any failure from the matcher becomes an unchecked exception. It leaves the
            // transaction unmarked, so the save above rolls back.
            try {
                result = MessageMatcher.match(left, right, f);
            } catch (Exception e) {
                throw new RuntimeException();
            }

            // A removed attachment that shares a `contentUri` with a newly added one has its URI
            // cleared before `deleteAll`, so the deletion no longer refers to content the new
            // attachment uses.
            for (Attachment2 attachment : result.leftOnly) {
                if (attachment.contentUri != null) {
                    for (Attachment2 r : result.rightOnly) {
                        if (CommonHelpers.equalsNullable(attachment.contentUri, r.contentUri)) {
                            attachment.clearContentUri();
                        }
                    }
                }
            }

            attachments.deleteAll(result.leftOnly);
            attachments.saveAll(draft.id, result.rightOnly);
            for (String key : result.commonKeySet) {
                Attachment2 a = result.rightMap.get(key);
                attachments.save(draft.id, a);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Uses a raw query, and the cursor is closed in `finally` even if reading a row fails.
     */
    public List<Integer> selectMessageIdsInFolder(int folderId) {
        List<Integer> r = CommonHelpers.newArrayList();
        String query = "SELECT fm.messageId FROM folderMessages as fm WHERE fm.folderId = ?";
        String[] parameters = new String[]{folderId + ""};
        Cursor cursor = db.rawQuery(query, parameters);
        try {
            for (; cursor.moveToNext(); ) {
                r.add(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
        return r;
    }

    /**
     * Returns ids in the two fixed folders whose local and remote draft versions differ. A NULL
     * `remoteDraftVersion` makes the `<>` test NULL in SQL, so such rows are not returned.
     */
    public List<Integer> selectUnsentDraftIds(String draftBelongsToAccount) {
        QueryBuilder qb = newQuery();
        joinFolderMessages(qb);
        whereFolderIdIn(qb, 268435457, 268435458);
        qb.select("m.id");
        qb.whereEquals("draftBelongsToAccount", draftBelongsToAccount);
        qb.where("localDraftVersion <> remoteDraftVersion", new Object[0]);
        return qb.toList(Readers.INTEGER);
    }

    /**
     * Replaces every stored attachment for the draft in one transaction. The old rows are deleted
     * before the draft's list is saved.
     */
    public void replaceAttachments(ComposeState draft) {
        db.beginTransaction();
        try {
            save(draft);

            attachments.deleteByMessageId(draft.id);
            // reset ids so the attachments are stored as new rows
            for (Attachment2 attachment : draft.attachments) {
                attachment.id = -1;
            }
            attachments.saveAll(draft.id, draft.attachments);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    protected String[] getColumns() {
        // `readMessage` and `putValues` both depend on the positional order of these inherited
        // columns.
        return DraftColumns.COLUMNS;
    }

    /**
     * Only messages with `uploadAttemptsCount` of 0 are returned. `resetUploadAttempts` makes
     * every message eligible again.
     */
    public List<Integer> selectUploadableIds(int folderId) {
        List<Integer> r = CommonHelpers.newArrayList();
        String query = "SELECT fm.messageId FROM messages as m, folderMessages as fm WHERE m.id = fm.messageId AND fm.folderId = ? AND m.uploadAttemptsCount = 0";
        String[] parameters = new String[]{folderId + ""};
        Cursor cursor = db.rawQuery(query, parameters);
        try {
            for (; cursor.moveToNext(); ) {
                r.add(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
        return r;
    }

    /**
     * Only rows with a non-null `remoteDraftUid` in the two fixed folders for the account are
     * returned.
     */
    public List<String> selectRemoteUidsByAccount(final String account) {
        QueryBuilder qb = newQuery();
        joinFolderMessages(qb);
        whereFolderIdIn(qb, 268435457, 268435458);

        List<String> ids = qb
                .select("remoteDraftUid")
                .whereEquals("draftBelongsToAccount", account)
                .whereNotNull("remoteDraftUid")
                .toList(Readers.STRING);
        return ids;
    }

    /**
     * The result has only the six fields that `MESSAGE_READER` sets.
     */
    public ComposeState findRemoteDraft(String id) {
        return newQuery()
                .addColumn("messages")
                .select(MessageDao.COLUMNS).whereEquals("id", id)
                .readOne(MESSAGE_READER);
    }

    public void updateRemoteDrafts(List<ComposeState> drafts) {
        db.beginTransaction();
        try {
            for (ComposeState draft : drafts) {
                updateRemoteDraft(draft);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<ComposeState> selectDraftsByAccount(final String account) {
        QueryBuilder qb = newQuery();
        qb.addColumn("messages");
        qb.select(MessageDao.COLUMNS);
        qb.whereNotNull("remoteDraftUid");
        qb.whereEquals("draftBelongsToAccount", account);
        return qb.toList(MESSAGE_READER);
    }

    /**
     * Reads messages in folder 268435457 whose `originalUid` is listed. `[text]` is stripped into
     * `signature`, and `originalUid` goes into `label`.
     */
    public List<MessageSummary> selectTextByOriginalUid(List<String> originalUids) {
        RowReader reader = new RowReader<MessageSummary>() {
            @Override
            public MessageSummary read(Cursor cursor) {
                CursorReader r = new CursorReader(cursor);
                MessageSummary summary = new MessageSummary();
                summary.id = r.readInt();
                summary.signature = MessageSummary.stripPlaceholder(r.readString());
                summary.label = r.readString();
                return summary;
            }
        };

        QueryBuilder qb = newQuery();
        joinFolderMessages(qb);
        whereFolderEquals(qb, 268435457);
        qb.select("m.id, [text], originalUid").whereIn("originalUid", originalUids);
        return qb.toList(reader);
    }

    /**
     * Takes the first full row whose `messageId` column matches, or null when none does.
     */
    public ComposeState findFirstDraft(String messageId) {
        List<ComposeState> selectByMessageIds = selectByMessageIds(CommonHelpers.listOf(new String[]{messageId}));
        return CommonHelpers.firstOrNull(selectByMessageIds);
    }

    /**
     * Same as `selectTextByOriginalUid`, but it matches on `draftInReplyTo` and also reads that
     * column into `detail`.
     */
    public List<MessageSummary> selectByDraftInReplyTo(List<String> draftInReplyTo) {
        RowReader reader = new RowReader<MessageSummary>() {
            @Override
            public MessageSummary read(Cursor cursor) {
                CursorReader r = new CursorReader(cursor);
                MessageSummary summary = new MessageSummary();
                summary.id = r.readInt();
                summary.signature = MessageSummary.stripPlaceholder(r.readString());
                summary.label = r.readString();
                summary.detail = r.readString();
                return summary;
            }
        };

        QueryBuilder qb = newQuery();
        joinFolderMessages(qb);
        whereFolderEquals(qb, 268435457);
        qb.select("m.id, [text], originalUid, draftInReplyTo").whereIn("draftInReplyTo", draftInReplyTo);
        return qb.toList(reader);
    }

    /**
     * Keeps only listed ids that have at least one remote identifier set.
     */
    public List<ComposeState> selectRemoteDrafts(List<String> ids) {
        return newQuery()
                .addColumn("messages")
                .select(MessageDao.COLUMNS)
                .whereIn("id", ids)
                .where("(remoteDraftUid IS NOT NULL) OR (remoteDraftMessageId IS NOT NULL)", new Object[0])
                .toList(MESSAGE_READER);
    }

    /**
     * Null thread ids are dropped, but duplicates are kept, so a thread shared by several messages
     * appears once per message.
     */
    public List<String> selectAllThreadIds(List<String> messageIds) {
        final List<String> all = CommonHelpers.newArrayList();
        runWithList(messageIds, new SelectionCallback<List<String>>() {
            @Override
            public void process(List<String> ids) {
                List<String> r = selectThreadIdsBatch(ids);
                all.addAll(r);
            }
        });
        return all;
    }

    protected List<String> selectThreadIdsBatch(List<String> ids) {
        QueryBuilder qb = newQuery();
        qb.addColumn("messages");
        qb.select("threadId");
        qb.whereIn("id", ids);
        qb.whereNotNull("threadId");
        return qb.toList(Readers.STRING);
    }

    /**
     * Returns messages in folder 268435458 with no send time or a send time before now, and with
     * `canUndoSent` false. After `clearCanUndoSent`, only the time condition holds them back.
     */
    public List<Integer> selectPendingSendIds() {
        QueryBuilder qb = newQuery();
        joinFolderMessages(qb);
        whereFolderEquals(qb, 268435458);
        qb.where("whenToSendValue IS NULL OR whenToSendValue < ?", new Object[]{SqlSettings.formatDate(AppHelper.now())});
        qb.whereEquals("canUndoSent", false);
        qb.select("m.id");
        return qb.toList(Readers.INTEGER);
    }

    /**
     * This has no `where` clause, so every row in `messages` is updated.
     */
    public void clearCanUndoSent() {
        QueryBuilder qb = newQuery();
        qb.update("messages");
        qb.setColumnValue("canUndoSent", false);
        qb.execute();
    }

    /**
     * Counts the non-share-mail messages linked to folder 268435458.
     */
    public int countOutgoing() {
        QueryBuilder qb = newQuery();
        qb.addColumnAs("messages", "m");
        qb.addColumnAs("folderMessages", "fm");
        qb.where("m.id = fm.messageId", new Object[0]);
        qb.whereEquals("fm.folderId", 268435458);
        whereNotShareMail(qb);

        return qb.count();
    }

    /**
     * Reset messages become selectable again by `selectUploadableIds`.
     */
    public void resetUploadAttempts() {
        db.execSQL("UPDATE messages SET uploadAttemptsCount = 0 WHERE uploadAttemptsCount > 0", new Object[0]);
    }

    public void resetSendAttempts() {
        // `newUpdate` is given no condition, so every message's send attempt count is reset.
        QueryBuilder qb = newUpdate();
        qb.setColumnValue("sendAttemptsCount", 0);
        qb.execute();
    }

    /**
     * Returns messages in folder 268435457 that have a send time. `whenToSendValue` is read into
     * `receivedDate`, the field that `putValues` writes to that column.
     */
    public List<ComposeState> selectScheduled() {
        QueryBuilder qb = newQuery();
        joinFolderMessages(qb);
        whereFolderEquals(qb, 268435457);
        qb.whereNotNull("whenToSendValue");
        qb.select(new String[]{"m.id", "whenToSendValue"});
        List<ComposeState> r = qb.toList(new RowReader<ComposeState>() {
            @Override
            public ComposeState read(Cursor cursor) {
                CursorReader reader = new CursorReader(cursor);
                ComposeState message = new ComposeState();
                message.id = reader.readInt();
                message.receivedDate = reader.readDate();
                return message;
            }
        });
        return r;
    }

    /**
     * Holds one grouped row from `deleteMessages`: a message id and its number of folder links.
     */
    private static class MessageCount {
        public int messageId;
        public int count;
    }

    /**
     * Takes its column list from `OutgoingMessageColumns`, and `getColumns` returns it.
     */
    private interface DraftColumns extends OutgoingMessageColumns {
    }
}
