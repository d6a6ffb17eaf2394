/*
 * Stores mail messages and drafts in the messages table and links them to folders through
 * folderMessages, on top of ProviderEntityDao. readDraft and writeDraft convert between a
 * MessageDetails and a row, and each full read also loads the message's attachments from the
 * AttachmentStore. Folder queries join folderMessages as alias c with messages as alias m, so the
 * folder filter helpers work only after joinFolderMessages has added those aliases. Writes that
 * touch several rows or tables run inside a database transaction. Long id lists go through batch
 * runners, whose small callback classes call back into this DAO for each batch.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.jalnetor.commons.batch.BatchRunner;
import com.jalnetor.commons.batch.ResultCallback;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.database.dao.Entity;
import com.jalnetor.database.dao.ProviderEntityDao;
import com.google.inject.Inject;
import com.elmelia.MailConstants;
import com.elmelia.crypto.PgpMode;
import com.elmelia.database.CursorReader;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.CursorReaders;
import com.elmelia.database.readers.RowReader;
import com.elmelia.drafts.RemoteDraftCleaner;
import com.elmelia.mailstore.MessageState;
import com.elmelia.parsing.MailUtils;
import com.elmelia.storage.FilterDefaults;
import com.elmelia.storage.SortMode;
import com.elmelia.storage.SortOrderApplier;
import com.elmelia.sync.Differ;
import com.elmelia.sync.GenericDiff;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.mail.Flags;

public class MessageDao extends ProviderEntityDao {
	/**
	 * The remote-draft columns that getRemoteDrafts, getRemoteDraft and getRemoteDraftsForAccount
	 * select and hand to DRAFT_READER instead of the full column list.
	 */
	private static final String DRAFT_COLUMNS = "id, remoteDraftVersion, remoteDraftEmail, remoteDraftPath, remoteDraftUid, remoteDraftMessageId";
	/**
	 * Ids taken per pass in processFolderBatches: a folder of 250 messages is cleared in passes of
	 * 100, 100 and 50, and then an empty read ends the loop.
	 */
	private static final int batchSize = 100;
	private static final RowReader<MessageDetails> DRAFT_READER = new RuleGroup();
	private AttachmentStore partsStore;
	private TempFileStore contentStore;
	protected Database database;

	@Override
	protected Entity readEntity(CursorReader r) {
		return readDraft(r);
	}

	@Override
	protected void bindEntity(QueryBuilder builder, Entity entity) {
		writeDraft(builder, (MessageDetails) entity);
	}

	@Inject
	public MessageDao(DatabaseProvider database, AttachmentStore attachmentStore, TempFileStore tempFileStore) {
		this.partsStore = attachmentStore;
		this.contentStore = tempFileStore;
		this.database = database.getDatabase();
	}

	@Override
	protected String getTableName() {
		return "messages";
	}

	@Override
	protected String[] getColumnNames() {
		return MessageColumns.COLUMNS;
	}

	/**
	 * Reads strictly by position, so the reads and skip() calls must follow the order of
	 * MessageColumns.COLUMNS. Each skip() passes over a column this object does not keep, and
	 * adding or moving a column means shifting every later read.
	 */
	protected MessageDetails readDraft(CursorReader r) {
		MessageDetails draft = new MessageDetails();
		draft.id = r.readInt();
		draft.email = r.readString();
		draft.ccAddresses = r.readStringArray();
		draft.bccAddresses = r.readStringArray();
		draft.attachmentNames = r.readStringArray();
		draft.labels = r.readStringArray();
		draft.toAddresses = r.readStringArray();
		draft.body = r.readString();
		draft.contentType = r.readString();
		draft.receivedDate = r.readDate();
		draft.retryCount = r.readInt();
		r.skip();
		r.skip();
		draft.headers.htmlText = r.readString();
		draft.headers.htmlCharset = r.readString();
		draft.extraHeaders.plainText = r.readString();
		draft.extraHeaders.plainCharset = r.readString();
		draft.folder = r.readString();
		draft.mailbox = r.readString();
		draft.uid = r.readInt();
		r.skip();
		r.skip();
		r.skip();
		r.skip();
		draft.subject = r.readString();
		draft.sender = r.readString();
		draft.recipients = r.readString();
		draft.folderName = r.readString();
		draft.count = r.readInt();
		draft.isSelected = r.readBoolean(draft.isSelected);
		draft.isExpanded = r.readBoolean(draft.isExpanded);
		draft.viewMode = r.readInt();
		draft.stateCache.messageId = r.readString();
		draft.stateCache.inReplyTo = r.readString();
		draft.stateCache.references = r.readString();
		draft.messageId = r.readString();
		draft.pageIndex = r.readInt();
		draft.draftBelongsToAccount = r.readString();
		draft.preview = r.readString();
		draft.sendMode = r.readInt();
		draft.stateCache.threadId = r.readInt();
		draft.isHtml = r.readBoolean(draft.isHtml);
		draft.isReplied = r.readBoolean(draft.isReplied);
		draft.sentDate = r.readDate();
		draft.isSecure = r.readBoolean(draft.isSecure);
		draft.hasAttachment = r.readBoolean(draft.hasAttachment);
		draft.fullName = r.readString();
		draft.tagsAdded = DbUtils.splitList(r.readString());
		draft.tagsRemoved = DbUtils.splitList(r.readString());
		draft.status = PgpMode.fromCode(r.readInt());

		// Each row read costs one more query, because attachments come from the AttachmentStore by
		// message id rather than from this cursor.
		draft.items = partsStore.getByMessageId(draft.id);

		return draft;
	}

	/**
	 * Binds values by column name, so their order does not matter here as it does in readDraft;
	 * the remoteDraft columns are not bound, and only updateRemoteDraft writes them.
	 */
	protected void writeDraft(QueryBuilder q, MessageDetails draft) {
		q.value("subject", draft.email);
		q.value("[to]", DbUtils.joinEncoded(draft.ccAddresses));
		q.value("[cc]", DbUtils.joinEncoded(draft.bccAddresses));
		q.value("[bcc]", DbUtils.joinEncoded(draft.attachmentNames));
		q.value("replyTo", DbUtils.joinEncoded(draft.labels));
		q.value("[from]", DbUtils.joinEncoded(draft.toAddresses));
		q.value("[text]", draft.body);
		q.value("[textHtml]", draft.contentType);
		q.value("[date]", DbUtils.dateToString(draft.receivedDate));
		q.value("sendAttemptsCount", draft.retryCount);
		// contentBytesPath and forwardPath are written as null on every save, whatever they held
		// before.
		q.value("contentBytesPath", null);
		q.value("forwardPath", null);

		q.value("originalHtmlText", draft.headers.htmlText);
		q.value("originalHtmlCharset", draft.headers.htmlCharset);
		q.value("originalPlainText", draft.extraHeaders.plainText);
		q.value("originalPlainCharset", draft.extraHeaders.plainCharset);

		q.value("preamble", draft.folder);

		q.value("contentUri", draft.mailbox);
		q.value("uploadAttemptsCount", draft.uid);

		// The searchable columns hold the address lists joined by MailUtils.joinStrings, and
		// applySearchFilter matches them with LIKE.
		q.value("searchableFrom", toSqlList(draft.toAddresses));
		q.value("searchableTo", toSqlList(draft.ccAddresses));
		q.value("searchableCc", toSqlList(draft.bccAddresses));
		q.value("searchableBcc", toSqlList(draft.attachmentNames));

		q.value("sendError", draft.subject);
		q.value("originalEmail", draft.sender);
		q.value("originalPath", draft.recipients);
		q.value("originalUid", draft.folderName);

		q.value("composeMode", draft.count);
		q.value("appendOriginal", draft.isSelected);
		q.value("respondInline", draft.isExpanded);
		q.value("textMode", draft.viewMode);

		q.value("messageId", draft.stateCache.messageId);
		q.value("inReplyTo", draft.stateCache.inReplyTo);
		q.value("[references]", draft.stateCache.references);

		q.value("signature", draft.messageId);
		q.value("localDraftVersion", draft.pageIndex);
		q.value("draftBelongsToAccount", draft.draftBelongsToAccount);
		q.value("draftInReplyTo", draft.preview);
		q.value("importance", draft.sendMode);
		q.value("threadId", draft.stateCache.threadId);
		q.value("seen", draft.isHtml);
		q.value("flagged", draft.isReplied);
		q.value("dispositionDate", DbUtils.dateToString(draft.sentDate));
		q.value("requestDeliveryReport", draft.isSecure);
		q.value("hasDeliveryReports", draft.hasAttachment);
		q.value("email", draft.fullName);
		q.value("signers", DbUtils.joinList(draft.tagsAdded));
		q.value("receivers", DbUtils.joinList(draft.tagsRemoved));
		q.value("cryptoMode", draft.status.getCode());
	}

	/**
	 * The row, its folder link and its attachments are written in one transaction, so an exception
	 * in any step leaves none of them committed; linking and attachment saving use message.id
	 * after save has run.
	 */
	public void addToFolder(int folderId, MessageDetails message) {
		beginTransaction();
		try {
			save(message);
			linkToFolder(message, folderId);
			partsStore.saveForMessage(message.id, message.items);
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	/**
	 * Each updateRemoteDraft opens its own transaction nested in this one, and the batch is marked
	 * successful only if the loop finishes without an exception.
	 */
	public void updateRemoteDrafts(List<MessageDetails> drafts) {
		database.beginTransaction();
		try {
			for (MessageDetails draft : drafts) {
				updateRemoteDraft(draft);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Copies the draft's priority, tag, url, version and webLink into the five remoteDraft columns
	 * of the row with the draft's id; no other column changes.
	 */
	public void updateRemoteDraft(MessageDetails draft) {
		database.beginTransaction();
		try {
			QueryBuilder q = newQuery();
			q.update("messages");
			q.whereEquals("id", draft.id);
			q.set("remoteDraftVersion", draft.priority);
			q.set("remoteDraftEmail", draft.tag);
			q.set("remoteDraftPath", draft.url);
			q.set("remoteDraftUid", draft.version);
			q.set("remoteDraftMessageId", draft.webLink);
			q.execute();

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * A null local version means the row is gone: nothing is written and the transaction ends
	 * unmarked. Otherwise the remote fields are updated and committed.
	 */
	public void insertOrUpdate(MessageDetails draft) {
		boolean shouldRemoteCleanup = false;
		try {
			database.beginTransaction();
			try {
				Integer localDraftVersion = getLocalDraftVersion(draft.id);
				if (localDraftVersion == null) {
					shouldRemoteCleanup = true;
				} else {
					updateRemoteDraft(draft);
					database.setTransactionSuccessful();
				}
			} finally {
				database.endTransaction();
			}
		} finally {
			// The draft is gone locally, so its remote copy is cleaned up.
			if (shouldRemoteCleanup) {
				// Cleanup runs after endTransaction, outside the database transaction, and it
				// still runs if endTransaction itself throws.
				RemoteDraftCleaner rdc = ServiceLocator.getService(RemoteDraftCleaner.class);
				rdc.cleanup(draft.tag, draft.url, draft.version, draft.webLink);
			}
		}
	}

	/**
	 * Expects the draft row to exist, because the stored localDraftVersion is unboxed before one
	 * is added. With version 4 stored, the draft is saved with pageIndex 5, which writeDraft binds
	 * to localDraftVersion.
	 */
	public void incrementLocalVersion(MessageDetails draft) {
		database.beginTransaction();
		try {
			Integer localDraftVersion = getLocalDraftVersion(draft.id);

			draft.pageIndex = localDraftVersion + 1;
			save(draft);

			List<Attachment2> left = partsStore.getByMessageId(draft.id);
			List<Attachment2> right = draft.items;

			// Attachments are matched by id through DraftKeyMapper. onlyLeft holds stored
			// attachments the draft no longer has, and onlyRight holds draft attachments with no
			// stored match; attachments on both sides are neither deleted nor saved again.
			GenericDiff<Attachment2> diff = null;
			try {
				diff = Differ.diff(
						left,
						right,
						new DraftKeyMapper(this));
			} catch (Exception e) {
				// Any diff failure becomes an unchecked exception, which skips
				// setTransactionSuccessful, so the version bump is not committed.
				throw new RuntimeException();
			}

			// A removed attachment whose content URI is reused by a new one has that URI cleared
			// before deleteAll runs. For example, an old attachment with URI x is cleared when any
			// new attachment also has x.
			for (Attachment2 _old : diff.onlyLeft) {
				String uriString = _old.contentUriString;

				if (uriString == null) {
					continue;
				}

				for (Attachment2 _new : diff.onlyRight) {
					if (CollectionUtils.isEqual(uriString, _new.contentUriString)) {
						_old.clearContentUri();
					}
				}
			}

			partsStore.deleteAll(diff.onlyLeft);
			partsStore.saveForMessage(draft.id, diff.onlyRight);

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Replaces the whole attachment set: stored rows are deleted first, and then every draft
	 * attachment is saved again as a new record.
	 */
	public void resetParts(MessageDetails draft) {
		database.beginTransaction();
		try {
			save(draft);
			partsStore.deleteByMessageId(draft.id);
			for (Attachment2 a : draft.items) {
				// Setting the id to -1 detaches each object from the row just deleted before
				// saveForMessage stores it again.
				a.id = -1;
			}
			partsStore.saveForMessage(draft.id, draft.items);

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Returns null when no row has this id or its localDraftVersion is null; insertOrUpdate treats
	 * null as the row being gone.
	 */
	public Integer getLocalDraftVersion(int draftId) {
		QueryBuilder q = newQuery();
		q.from("messages");
		q.whereEquals("id", draftId);
		q.select("localDraftVersion");
		return q.readFirst(CursorReaders.INTEGER_READER);
	}

	/**
	 * Fetches the single message at a zero-based position in the filtered, sorted folder list:
	 * position 3 gives LIMIT 1 OFFSET 3, which is the fourth row, and a position past the end
	 * matches nothing.
	 */
	public MessageDetails findDrafts(int folderId, int position, FilterDefaults filter, SortMode sortMode, String draftBelongsToAccount) {
		QueryBuilder q = newQuery();
		filterFolder(q, folderId);
		applySearchFilter(q, filter);
		SortOrderApplier.applySortMode(q, sortMode, "m", "date");
		filterByAccount(q, draftBelongsToAccount);
		applyLimit(q, position);
		q.select(qualifyColumns("m"));
		q.orderBy("m.id");
		return (MessageDetails) q.findFirst();
	}

	private void applyLimit(QueryBuilder q, int position) {
		q.limit(1);
		q.offset(position);
	}

	/**
	 * A null account adds no condition, so messages of every account match; countMessages relies
	 * on this.
	 */
	private void filterByAccount(QueryBuilder q, String draftBelongsToAccount) {
		if (draftBelongsToAccount == null)
			return;

		q.whereEquals("draftBelongsToAccount", draftBelongsToAccount);
	}

	public MessageDetails getDraftById(String id) {
		QueryBuilder q = baseSelect();
		q.whereEquals("id", id);
		return (MessageDetails) q.findFirst();
	}

	public int countMessages(int folderId, FilterDefaults filter) {
		return countMessagesInAccount(folderId, filter, null);
	}

	public int countMessagesInAccount(int folderId, FilterDefaults filter, String draftBelongsToAccount) {
		QueryBuilder q = newQuery();
		filterFolder(q, folderId);
		applySearchFilter(q, filter);
		filterByAccount(q, draftBelongsToAccount);
		return q.count();
	}

	/**
	 * Moving to the same folder ends the transaction at once without marking it successful, so
	 * nothing changes. Otherwise the new link is added only when absent, so a message already in
	 * the target is not linked twice, and then the old link is removed.
	 */
	public void moveToFolder(MessageDetails message, int folderIdOld, int folderIdNew) {
		database.beginTransaction();

		if (folderIdOld == folderIdNew) {
			database.endTransaction();
			return;
		}

		try {
			if (!isInFolder(folderIdNew, message.id)) {
				linkToFolder(message, folderIdNew);
			}

			unlinkFromFolder(folderIdOld, message.id);

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Returns false without writing when the link already exists; that early return still passes
	 * through finally, ending the transaction unmarked.
	 */
	public boolean addToFolderIfAbsent(MessageDetails message, int folderId) {
		database.beginTransaction();
		try {
			if (isInFolder(folderId, message.id)) {
				return false;
			}

			linkToFolder(message, folderId);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

		return true;
	}

	private void linkToFolder(MessageDetails message, int folderId) {
		QueryBuilder q = newQuery();
		q.insertInto("folderMessages");
		q.value("folderId", "" + folderId);
		q.value("messageId", "" + message.id);
		q.execute();
	}

	private void unlinkFromFolder(int folderId, int messageId) {
		QueryBuilder q = newQuery();
		q.deleteFrom("folderMessages");
		q.whereEquals("folderId", folderId);
		q.whereEquals("messageId", messageId);
		q.execute();
	}

	private boolean isInFolder(int folderId, int messageId) {
		int n = DbUtils.queryInt(
				database,
				"SELECT COUNT(*) FROM folderMessages WHERE folderId = ? AND messageId = ?",
				new String[] { "" + folderId, "" + messageId });
		return n != 0;
	}

	public void removeMessages(int folderId, String[] messageIds, StringsResultCallback messageCallback) {
		// The shared sentinel array stands for every message in the folder.
		if (messageIds == MailConstants.EMPTY_STRINGS) {
			processFolderBatches(folderId, messageCallback);
		} else {
			// Any other array, including a different empty one, takes this path, because the
			// sentinel check compares references, not contents.
			deleteFromFolder(folderId, Arrays.asList(messageIds));
		}
	}

	/**
	 * BatchRunner splits the ids, and DeleteMessagesCallback passes each batch, with this folder
	 * id, to deleteMessages.
	 */
	private void deleteFromFolder(int folderId, List<String> messageIds) {
		ResultCallback<List<String>> callback = new DeleteMessagesCallback(this, folderId);
		BatchRunner.runInBatches(database, messageIds, callback);
	}

	/**
	 * Unlinks the ids from one folder and fully removes the messages that were linked to exactly
	 * one folder, along with their dispositions, attachment rows and content files. For example,
	 * message 7 in folders 3 and 5 loses only its folder 3 link, while message 9 in folder 3 alone
	 * is removed entirely.
	 */
	void deleteMessagesFully(int folderId, List<String> messageIds) {
		database.beginTransaction();
		try {
			{
				// Dispositions are removed first, while the link counts still include this folder;
				// after unlinking, a message that had one link would count zero and no longer
				// match.
				QueryBuilder q = newQuery()
						.from("messages")
						.select("messageId")
						.whereIn("id", messageIds)
						.where("(SELECT COUNT(*) FROM folderMessages WHERE folderMessages.messageId = messages.id) = 1");

				newQuery()
						.deleteFrom("Dispositions")
						.whereInQuery("sentMessageId", q)
						.execute();
			}

			// Counts are read before the links are deleted, so they reflect every folder each
			// message was in.
			List<MessageCount> counts = newQuery()
					.select("messageId, COUNT(messageId)")
					.from("folderMessages")
					.whereIn("messageId", messageIds)
					.groupBy(new String[] { "messageId" })
					.readList(new MessageCountReader(this));

			// Messages linked to this folder only are removed completely.
			List<String> singleIds = CollectionUtils.newList();
			for (MessageCount messageCount : counts) {
				if (messageCount.count == 1) {
					singleIds.add("" + messageCount.messageId);
				}
			}

			newQuery()
					.deleteFrom("folderMessages")
					.whereEquals("folderId", "" + folderId)
					.whereIn("messageId", messageIds)
					.execute();

			// Content URIs are read before their rows are deleted, because they cannot be found
			// afterwards.
			List<String> contentUris = newQuery()
					.from("messages")
					.select("contentUri")
					.whereIn("id", singleIds)
					.readList(CursorReaders.STRING_READER);

			newQuery()
					.deleteFrom("messages")
					.whereIn("id", singleIds)
					.execute();

			newQuery()
					.deleteFrom("attachments")
					.whereIn("messageId", singleIds)
					.execute();

			for (String uri : contentUris) {
				contentStore.deleteFile(uri);
			}

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Each pass reads the first batchSize ids still linked to the folder, so the loop ends only
	 * because deleteFromFolder unlinks them; ids that stayed linked would be read again. The
	 * optional callback sees each batch before it is deleted, and all passes share one
	 * transaction.
	 */
	private void processFolderBatches(int folderId, StringsResultCallback callback) {
		try {
			database.beginTransaction();
			while (true) {
				List<String> messageIds = getMessageIdBatch(folderId, batchSize);
				if (messageIds.size() == 0) {
					break;
				}
				if (callback != null) {
					callback.onResult(messageIds);
				}
				deleteFromFolder(folderId, messageIds);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * No ordering is set, so the database decides which ids form each batch.
	 */
	private List<String> getMessageIdBatch(int folderId, int batchSize) {
		QueryBuilder q = queryFolderMessages(folderId);
		q.limit(batchSize);
		return q.readList(CursorReaders.STRING_READER);
	}

	/**
	 * Uses the same folder, search and account filters as countMessagesInAccount, but returns the
	 * ids instead of their count.
	 */
	public List<String> findMessageIds(int folderId, FilterDefaults filter, String draftBelongsToAccount) {
		QueryBuilder q = newQuery();
		filterFolder(q, folderId);
		applySearchFilter(q, filter);
		filterByAccount(q, draftBelongsToAccount);
		q.select("m.id");
		return q.readList(CursorReaders.STRING_READER);
	}

	/**
	 * The raw cursor is closed in finally, so it is released even when a read fails.
	 */
	public List<Integer> getFolderMessageIds(int folderId) {
		List<Integer> ids = CollectionUtils.newList();

		String sql = "SELECT fm.messageId FROM folderMessages as fm WHERE fm.folderId = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { "" + folderId });
		try {
			while (cursor.moveToNext()) {
				ids.add(cursor.getInt(0));
			}
		} finally {
			cursor.close();
		}
		return ids;
	}

	private QueryBuilder queryFolderMessages(int folderId) {
		QueryBuilder q = newQuery();
		q.fromAs("folderMessages", "c");
		q.whereEquals("folderId", "" + folderId);
		q.select("messageId");
		return q;
	}

	/**
	 * Returns the ids of messages linked to fixed folder 268435458, the same folder that
	 * countOutbox counts.
	 */
	public List<Integer> getAllMessageIds() {
		QueryBuilder q = newQuery();
		joinFolderMessages(q);
		filterByFolderId(q, 268435458);
		q.select("m.id");
		return q.readList(CursorReaders.INTEGER_READER);
	}

	/**
	 * Builds the join inline with aliases m and fm instead of calling joinFolderMessages.
	 */
	public int countOutbox() {
		return newQuery()
				.fromAs("messages", "m")
				.fromAs("folderMessages", "fm")
				.where("m.id = fm.messageId")
				.whereEquals("fm.folderId", "268435458")
				.count();
	}

	/**
	 * Returns only messages whose uploadAttemptsCount is 0; after resetUploadAttempts sets every
	 * positive count back to 0, all messages in the folder qualify again.
	 */
	public List<Integer> getUnsentMessageIds(int folderId) {
		List<Integer> ids = CollectionUtils.newList();

		String sql = "SELECT fm.messageId FROM messages as m, folderMessages as fm WHERE m.id = fm.messageId AND fm.folderId = ? AND m.uploadAttemptsCount = 0";
		Cursor cursor = database.rawQuery(sql, new String[] { "" + folderId });
		try {
			while (cursor.moveToNext()) {
				ids.add(cursor.getInt(0));
			}
		} finally {
			cursor.close();
		}
		return ids;
	}

	/**
	 * Returns the account's drafts in either fixed folder whose local and remote versions differ.
	 * Under SQL rules a NULL remoteDraftVersion makes the <> test unknown, so such rows are left
	 * out.
	 */
	public List<Integer> getDraftIdsForAccount(String accountName) {
		QueryBuilder q = newQuery();
		joinFolderMessages(q);

		filterByFolders(q, Integer.valueOf(268435457), Integer.valueOf(268435458));

		q.select("m.id");
		q.whereEquals("draftBelongsToAccount", accountName);
		q.where("localDraftVersion <> remoteDraftVersion");

		return q.readList(CursorReaders.INTEGER_READER);
	}

	public void resetUploadAttempts() {
		String sql = "UPDATE messages SET uploadAttemptsCount = 0 WHERE uploadAttemptsCount > 0";
		database.execSQL(sql, new String[] {});
	}

	/**
	 * Returns the folder's messages dated strictly before the given date, comparing m.date with
	 * the string from DbUtils.dateToString.
	 */
	public MessageDetails[] findMessagesSince(int folderId, Date date) {
		final String m = "m";
		return newQuery()
				.fromAs("folderMessages", "fm")
				.fromAs("messages", m)
				.where("m.id = fm.messageId")
				.whereEquals("fm.folderId", folderId + "")
				.where("m.date < ?", DbUtils.dateToString(date))
				.select(qualifyColumns(m))
				.readArray(MessageDetails.class, entityReader);
	}

	/**
	 * A null filter or an empty field adds nothing. Each field that is set adds a further
	 * contains-match with % on both sides, so the subject lunch becomes LIKE '%lunch%'.
	 */
	private void applySearchFilter(QueryBuilder q, FilterDefaults filter) {
		if (filter == null)
			return;

		if (!StringUtils.isEmpty(filter.subject)) {
			String format = "[subject]";
			q.where(format + " LIKE ?", "%" + filter.subject + "%");
		}

		if (!StringUtils.isEmpty(filter.recipient)) {
			q.whereAnyLike(toColumnList(
					"searchableTo",
					"searchableCc",
					"searchableBcc"),
					"%" + filter.recipient + "%");
		}

		if (!StringUtils.isEmpty(filter.sender)) {
			String format = "[searchableFrom]";
			q.where(format + " LIKE ?", "%" + filter.sender + "%");
		}
	}

	/**
	 * joinFolderMessages must run before the folder filters, because they refer to the alias c
	 * that it defines.
	 */
	private void filterFolder(QueryBuilder q, int folderId) {
		joinFolderMessages(q);
		filterByFolderId(q, folderId);
	}

	private void filterByFolderId(QueryBuilder q, int folderId) {
		q.whereEquals("c.folderId", "" + folderId);
	}

	/**
	 * The folder ids are joined into one string for whereIn.
	 */
	private void filterByFolders(QueryBuilder q, Integer... folderIds) {
		q.whereIn("c.folderId", MailUtils.joinIntegers(CollectionUtils.toList(folderIds)));
	}

	private void joinFolderMessages(QueryBuilder q) {
		q.fromAs("folderMessages", "c");
		q.fromAs("messages", "m");
		q.where("c.messageId = m.id");
	}

	private String toSqlList(String[] items) {
		return MailUtils.joinStrings(items);
	}

	private String[] toColumnList(String... cols) {
		return cols;
	}

	/**
	 * Looks up originalUid only among messages in fixed folder 268435457; ModelEntryReader reads
	 * the three selected columns.
	 */
	public List<ModelEntry> getMessagesWithUids(List<String> originalUids) {
		final ModelEntryReader MESSAGE_DETAILS_INDEXED_READER = new ModelEntryReader(this);
		QueryBuilder q = newQuery();

		joinFolderMessages(q);
		filterByFolderId(q, 268435457);

		q.select("m.id, [text], originalUid");
		q.whereIn("originalUid", originalUids);

		return q.readList(MESSAGE_DETAILS_INDEXED_READER);
	}

	/**
	 * Uses the same folder as getMessagesWithUids but matches on draftInReplyTo, and adds that
	 * column to the selection for ReplyEntryReader.
	 */
	public List<ModelEntry> getMessagesWithReplies(List<String> messageIds) {
		final ReplyEntryReader reader = new ReplyEntryReader(this);
		QueryBuilder q = newQuery();

		joinFolderMessages(q);
		filterByFolderId(q, 268435457);

		q.select("m.id, [text], originalUid, draftInReplyTo");

		q.whereIn("draftInReplyTo", messageIds);

		return q.readList(reader);
	}

	/**
	 * Returns the remote uids of the account's drafts in either fixed folder, skipping rows with
	 * no remote uid.
	 */
	public List<String> getRemoteDraftUids(String account) {
		QueryBuilder q = newQuery();

		joinFolderMessages(q);
		filterByFolders(q, Integer.valueOf(268435457), Integer.valueOf(268435458));

		q.select("remoteDraftUid");
		q.whereEquals("draftBelongsToAccount", account);
		q.whereNotNull("remoteDraftUid");

		return q.readList(CursorReaders.STRING_READER);
	}

	/**
	 * Returns only rows whose localDraftVersion equals their remoteDraftVersion.
	 */
	public String[] getIdsByRemoteUid(String[] uids) {
		QueryBuilder q = new QueryBuilder(database, "messages");

		q.select("id");
		q.whereInArray("remoteDraftUid", uids);
		q.where("localDraftVersion = remoteDraftVersion");

		return q.readArray(String.class, CursorReaders.STRING_READER);
	}

	/**
	 * Keeps only ids that have a remote uid or a remote message id, and reads them through
	 * DRAFT_READER rather than the full readDraft.
	 */
	public List<MessageDetails> getRemoteDrafts(List<String> ids) {
		return newQuery()
				.from("messages")
				.select(DRAFT_COLUMNS)
				.whereIn("id", ids)
				.where("(remoteDraftUid IS NOT NULL) OR (remoteDraftMessageId IS NOT NULL)")
				.readList(DRAFT_READER);
	}

	public MessageDetails getRemoteDraft(String id) {
		return newQuery()
				.from("messages")
				.select(DRAFT_COLUMNS)
				.whereEquals("id", id)
				.readFirst(DRAFT_READER);
	}

	public List<MessageDetails> getRemoteDraftsForAccount(String account) {
		return newQuery()
				.from("messages")
				.select(DRAFT_COLUMNS)
				.whereNotNull("remoteDraftUid")
				.whereEquals("draftBelongsToAccount", account)
				.readList(DRAFT_READER);
	}

	public MessageDetails getMessageByMessageId(String messageId) {
		QueryBuilder q = newQuery();
		q.fromAs("messages", "m");
		q.select(qualifyColumns("m"));
		q.whereEquals("messageId", messageId);
		return (MessageDetails) q.findFirst();
	}

	/**
	 * Runs setFlagOnMessages over the ids in batches through SetFlagCallback.
	 */
	public void setFlag(String[] messagesIds, Flags.Flag flag, boolean value) {
		runInBatches(messagesIds, new SetFlagCallback(this, flag, value));
	}

	/**
	 * SEEN and FLAGGED set their column to the text true or false, ANSWERED sets no column, and
	 * any other flag throws before the update is built.
	 */
	void setFlagOnMessages(List<String> ids, Flags.Flag flag, boolean value) {
		QueryBuilder q = newQuery();
		if (flag == Flags.Flag.SEEN) {
			q.set("seen", value + "");
		} else if (flag == Flags.Flag.FLAGGED) {
			q.set("flagged", value + "");
		} else if (flag == Flags.Flag.ANSWERED) {
			// the answered state is not stored
		} else {
			throw new RuntimeException("Unknown flag: " + flag);
		}

		q.update("messages");
		q.whereIn("id", ids);
		q.execute();
	}

	public void updateDisposition(String originalMessageId, String deliveredTo, Date date, boolean isRead) {
		QueryBuilder q = newQuery();
		q.update("messages");
		q.set("email", deliveredTo);
		q.set("hasDeliveryReports", true);
		q.set("seen", isRead);
		String col = "dispositionDate";
		// Keeps the later date. SQLite's MAX with several arguments returns NULL if any argument
		// is NULL, so a NULL stored date takes the new one, a NULL new date keeps the stored one,
		// and otherwise the greater value stays.
		q.setExpression(String.format("%1$s = COALESCE(MAX(%1$s, ?), %1$s, ?)", col), date, date);
		q.whereEquals("messageId", originalMessageId);
		q.execute();
	}

	public void setMessageId(int id, String messageId) {
		newQuery()
				.update("messages")
				.set("messageId", messageId)
				.whereEquals("id", id)
				.execute();
	}

	/**
	 * Collects thread ids batch by batch into one list. Messages without a thread are skipped, and
	 * messages sharing a thread each add its id, so duplicates can occur.
	 */
	public List<String> getThreadIdsOf(List<String> ids) {
		List<String> res = CollectionUtils.newList();
		runInBatches(ids, new ThreadIdsCollector(this, res));
		return res;
	}

	protected List<String> queryThreadIds(List<String> ids) {
		QueryBuilder q = newQuery();
		q.from("messages");
		q.select("threadId");
		q.whereIn("id", ids);

		q.whereNotNull("threadId");

		return q.readList(CursorReaders.STRING_READER);
	}

	/**
	 * Collects, batch by batch, the folder's messages in the given threads, each read with
	 * MessageState.LIGHT_READER from four columns.
	 */
	public List<MessageState> getThreads(int folderId, List<String> threadIds) {
		List<MessageState> res = CollectionUtils.newList();
		runInBatches(threadIds, new ThreadsCollector(this, res, folderId));
		return res;
	}

	final List<MessageState> queryThreads(int folderId, List<String> threadIds) {
		QueryBuilder q = newQuery();
		joinFolderMessages(q);

		q.select("m.id, m.threadId, m.seen, m.flagged");
		q.whereEquals("c.folderId", folderId);
		q.whereIn("threadId", threadIds);

		return q.readList(MessageState.LIGHT_READER);
	}
}
