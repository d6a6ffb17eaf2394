/*
 * Keeps an offline copy of mailbox messages in a messages table that is joined to a folders table
 * on m.fid = f.id, and builds the listing, search, count, flag, snooze and spam queries over that
 * copy. Rows map to OfflineMailboxMessage through writeRow, which binds by column name, and
 * readRow, which reads by position. Many readers select a fixed column list that their row reader
 * consumes in order. Search queries are built in layers: a base query over folder and account, an
 * optional UNION ALL with rows from the messages table (tagged src 2, against src 1 for rows from
 * this store), optional grouping per thread, and then filters and sorting on the outer aliases.
 * Flag changes are stored together with pending markers, which getPendingFlagChanges lists and
 * clearPendingFlags resets once they have been replayed.
 */
package com.elmelia.mailstore;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CollectionUtils2;
import com.jalnetor.commons.utils.DbUtils;
import com.elmelia.MailConstants;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.database.dao.Entity;
import com.jalnetor.database.dao.ProviderEntityDao;
import com.google.inject.Inject;
import com.elmelia.Check;
import com.elmelia.FieldAccessors;
import com.elmelia.database.CursorReader;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.CursorReaders;
import com.elmelia.database.readers.Extractors;
import com.elmelia.database.readers.RowGetters;
import com.elmelia.database.readers.RowReader;
import com.elmelia.database.readers.StringReader2;
import com.elmelia.exchange2.ItemClassFilters;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.parsing.MailUtils;
import com.elmelia.partial.MessageListener;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.filter.CountQuery;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.filter.SortOptions;
import com.elmelia.storage.SortOrder;
import com.elmelia.storage.SortOrderApplier;
import com.elmelia.sync.MessageInfo;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.tuples.Tuple3;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.Flags;

public class OfflineMessageStore extends ProviderEntityDao {

	private static final String FOLDERS_TABLE = "offlineMailboxFolders";
	private static final String MESSAGES_TABLE = "offlineMailboxMessages";

	/**
	 * Maps sort keys to columns of the grouped thread query, where g holds the per-thread
	 * aggregates and row holds the representative message. Only the threaded branch of
	 * searchMessages applies it; flat searches sort by orderDate instead.
	 */
	private static SortOrder COLUMNS = new SortOrder();

	/**
	 * Turns each cursor row of a search into an OfflineMailboxMessage; searchMessages reads
	 * through it on both the threaded and the flat branch.
	 */
	private RowReader<OfflineMailboxMessage> rowLoader = new OfflineMessageReader(this);
	/**
	 * Set only by the injected constructor and null on instances from newInstance, so addMessages
	 * and moveMessages, which look up or create folders through it, need an injected instance.
	 */
	private FolderDatabase folderCache;
	/**
	 * Comes from ServiceLocator rather than from injection, and like folderCache it is null on
	 * instances built by newInstance, so those instances cannot send added-message notifications.
	 */
	private EventDispatcher eventBus;

	static {
		// Sort order, flag, seen and attachment columns point at g, the thread aggregates, while
		// subject, from and to point at row, the representative message, because those are the
		// aliases buildThreadedSearch gives its outer query.
		COLUMNS.idColumn = MailUtils.getColumn("g", "orderDate");
		COLUMNS.subjectColumn = MailUtils.getColumn("row", "subject");
		COLUMNS.fromColumn = MailUtils.getColumn("row", "searchableFrom");
		COLUMNS.toColumn = MailUtils.getColumn("row", "searchableTo");
		COLUMNS.flaggedColumn = MailUtils.getColumn("g", "flagged");
		COLUMNS.seenColumn = MailUtils.getColumn("g", "seen");
		COLUMNS.hasAttachmentColumn = MailUtils.getColumn("g", "hasAttachment");
	}

	/**
	 * The entity DAO loads rows through readRow, which reads by position, so the cursor must hold
	 * the id followed by the same columns, in the same order, that writeRow binds.
	 */
	@Override
	protected Entity readEntity(CursorReader reader) {
		return readRow(reader);
	}

	@Override
	protected void bindEntity(QueryBuilder builder, Entity entity) {
		writeRow(builder, (OfflineMailboxMessage) entity);
	}

	/**
	 * Used only by newInstance. It sets db alone, so instances made this way have neither a folder
	 * cache nor an event bus.
	 */
	private OfflineMessageStore(Database database) {
		this.db = database;
	}

	@Inject
	public OfflineMessageStore(DatabaseProvider dbProvider, FolderDatabase folderCache) {
		this.db = dbProvider.getDatabase();
		this.folderCache = folderCache;
		this.eventBus = ServiceLocator.get(EventDispatcher.class);
	}

	/**
	 * Shorthand for an UPDATE on the messages table; callers chain set and where before execute.
	 */
	protected QueryBuilder updateQuery() {
		return newQuery().update(MESSAGES_TABLE);
	}

	public static OfflineMessageStore newInstance(Database db) {
		return new OfflineMessageStore(db);
	}

	@Override
	protected String getTableName() {
		return MESSAGES_TABLE;
	}

	@Override
	protected String[] getColumnNames() {
		return QueryTag.COLUMNS;
	}

	/**
	 * Binds by column name, so the order here does not matter for writing, but readRow must read
	 * the same columns in this order after the id. Address arrays go in twice: encoded with
	 * DbUtils.joinEncoded in the address columns, which parseAddresses splits back, and joined
	 * plainly in the searchable columns that LIKE filters match. Some column names differ from
	 * their fields (isDispositionReport holds deleted, encrypted holds hasAttachmentFlag); readRow
	 * reads them back into the same fields, so a round trip keeps them.
	 */
	protected void writeRow(QueryBuilder builder, OfflineMailboxMessage r) {
		builder.value("email", r.folderName) //
				.value("hidden", r.hidden) //
				.value("deletedOnPhone", r.deletedOnPhone) //
				.value("deletePending", r.deletePending) //
				.value("rawUid", r.uid) //
				.value("imapUid", r.uidNumber) //
				.value("subject", r.subject) //
				.value("[from]", DbUtils.joinEncoded(r.from)) //
				.value("[to]", DbUtils.joinEncoded(r.to)) //
				.value("[cc]", DbUtils.joinEncoded(r.cc)) //
				.value("[bcc]", DbUtils.joinEncoded(r.bcc)) //
				.value("replyTo", DbUtils.joinEncoded(r.replyTo)) //
				.value("[sentDate]", DbUtils.dateToString(r.sentDate)) //
				.value("receivedDate", DbUtils.dateToString(r.receivedDate)) //
				.value("receivedHeaderDate", DbUtils.dateToString(r.fromDate)) //
				.value("orderDate", DbUtils.dateToString(r.dateCreated)) //
				.value("seen", r.seen) //
				.value("flagged", r.flagged2) //
				.value("answered", r.answeredFlag) //
				.value("hasAttachment", r.hasAttachments) //
				.value("size", r.size) //
				.value("searchableFrom", joinAddresses(r.from)) //
				.value("searchableTo", joinAddresses(r.to)) //
				.value("searchableCc", joinAddresses(r.cc)) //
				.value("searchableBcc", joinAddresses(r.bcc)) //
				.value("replUid", r.replUid) //
				.value("messageId", r.extra.messageId) //
				.value("inReplyTo", r.extra.inReplyTo) //
				.value("[references]", r.extra.references) //
				.value("threadId", r.extra.threadId) //
				.value("threadHeadersWereRead", r.extra.resolved) //
				.value("headers", r.rawHeaders2) //
				.value("importance", r.importance) //
				.value("itemClass", r.itemClass) //
				.value("senderIP", r.senderIP)//
				.value("spamClassIP", spamClassId(r.spamStatus)) //
				.value("spamClassContent", spamClassId(r.spamOverride)) //
				.value("spamClassSender", spamClassId(r.spamTraining)) //
				.value("spamClassActual", spamClassId(r.spamSource)) //
				.value("spamClassAggregate", spamClassId(r.spamLocal)) //
				.value("trainingSpamClass", spamClassId(r.spamRemote)) //
				.value("moved", r.moved) //
				.value("pendingSpamTraining", r.pendingSpamTraining) //
				.value("isDispositionReport", r.deleted) //
				.value("sentMessageId", r.parentKey)//
				.value("fid", r.fid) //
				.value("encrypted", r.hasAttachmentFlag)//
				.value("signed", r.hasInline);
	}

	/**
	 * Reads strictly in position: each read advances the cursor by one column, so adding, removing
	 * or reordering a column here without doing the same in the selected column list shifts every
	 * later field. Each boolean read is given the field's current value, which is the value it
	 * keeps in place of a column value.
	 */
	protected OfflineMailboxMessage readRow(CursorReader cursor) {
		OfflineMailboxMessage r = new OfflineMailboxMessage();
		r.id = cursor.readInt();
		r.folderName = cursor.readString();
		r.hidden = cursor.readBoolean(r.hidden);
		r.deletedOnPhone = cursor.readBoolean(r.deletedOnPhone);
		r.deletePending = cursor.readBoolean(r.deletePending);
		r.uid = cursor.readString();
		r.uidNumber = cursor.readInt();
		r.subject = cursor.readString();
		r.from = parseAddresses(cursor);
		r.to = parseAddresses(cursor);
		r.cc = parseAddresses(cursor);
		r.bcc = parseAddresses(cursor);
		r.replyTo = parseAddresses(cursor);
		r.sentDate = cursor.readDate();
		r.receivedDate = cursor.readDate();
		r.fromDate = cursor.readDate();
		r.dateCreated = cursor.readDate();
		r.seen = cursor.readBoolean(r.seen);
		r.flagged2 = cursor.readBoolean(r.flagged2);
		r.answeredFlag = cursor.readBoolean(r.answeredFlag);
		r.hasAttachments = cursor.readBoolean(r.hasAttachments);
		r.size = cursor.readInt();
		// The four searchable columns are derived from the address arrays by writeRow and are only
		// used for matching, so they are skipped here but must still be stepped over to keep the
		// positions aligned.
		cursor.skip(); // searchableFrom
		cursor.skip(); // searchableTo
		cursor.skip(); // searchableCc
		cursor.skip(); // searchableBcc
		r.replUid = cursor.readString();
		r.extra.messageId = cursor.readString();
		r.extra.inReplyTo = cursor.readString();
		r.extra.references = cursor.readString();
		r.extra.threadId = cursor.readInt();
		r.extra.resolved = cursor.readBoolean(r.extra.resolved);
		r.rawHeaders2 = cursor.readString();
		r.importance = cursor.readInt();
		r.itemClass = cursor.readString();
		r.senderIP = cursor.readString();
		// The six spam classes come back as integer codes and go through SpamVerdict.fromCode, the
		// inverse of the toCode call that spamClassId makes in writeRow.
		r.spamStatus = readSpamClass(cursor);
		r.spamOverride = readSpamClass(cursor);
		r.spamTraining = readSpamClass(cursor);
		r.spamSource = readSpamClass(cursor);
		r.spamLocal = readSpamClass(cursor);
		r.spamRemote = readSpamClass(cursor);
		r.moved = cursor.readBoolean(r.moved);
		r.pendingSpamTraining = cursor.readBoolean(r.pendingSpamTraining);
		r.deleted = cursor.readBoolean(r.deleted);
		r.parentKey = cursor.readString();
		r.fid = cursor.readInt();
		r.hasAttachmentFlag = cursor.readBoolean(r.hasAttachmentFlag);
		r.hasInline = cursor.readBoolean(r.hasInline);

		return r;
	}

	SpamVerdict readSpamClass(CursorReader reader) {
		return SpamVerdict.fromCode(reader.readInt());
	}

	private Integer spamClassId(SpamVerdict spamClass) {
		return SpamVerdict.toCode(spamClass);
	}

	/**
	 * filterByFolder joins folders and restricts the query to the account; a null folderPath
	 * leaves out the path clause, so the minimum is then taken over every folder of the account.
	 */
	public Date getMinOrderDate(String email, String folderPath) {
		QueryBuilder builder = newQuery();
		filterByFolder(builder, email, folderPath);

		return builder.select("MIN(orderDate)").readValue(CursorReaders.DATE_READER);
	}

	/**
	 * Passing null as the folder restricts only by account; the ids then narrow the rows further,
	 * so the result is the earliest orderDate among those ids that belong to the account.
	 */
	public Date getMinOrderDateForIds(String email, List<String> ids) {
		QueryBuilder builder = newQuery();
		filterByFolder(builder, email, null);

		return builder.select("MIN(orderDate)") //
				.where("m.id", ids) //
				.readValue(CursorReaders.DATE_READER);
	}

	public void setDeletedOnPhone(List<String> ids, boolean value) {
		runInBatches(ids, new MovePendingCallback(this, value));
	}

	/**
	 * Local messages are being deleted (MessageDao): disposition reports that named one of them in
	 * sentMessageId no longer point at it.
	 */
	public void onMessagesDeleted(QueryBuilder messageIds) {
		// messageIds is a subquery that is embedded in the update. Matching rows keep their data
		// and only lose the link, with sentMessageId set to null.
		newQuery() //
				.update(MESSAGES_TABLE) //
				.where("sentMessageId", messageIds) //
				.set("sentMessageId", null) //
				.execute();
	}

	public void removeByIds(String[] ids) {
		runInBatches(ids, new MarkDeletedCallback(this));
	}

	public List<String> getRawUids(String... ids) {
		final List<String> uids = CollectionUtils.newList();
		runInBatches(ids, new AppendFilteredCallback(this, uids));
		return uids;
	}

	/**
	 * Reads the distinct folder paths of the given messages through a nested subquery over fid. It
	 * also writes: the same ids get deletedOnPhone and deletePending cleared. Since fid is not
	 * changed, the paths it returns are still the folders the messages are in.
	 */
	protected List<String> getFolderPaths(List<String> ids) {
		QueryBuilder q1 = newQuery()//
				.from(MESSAGES_TABLE) //
				.select("DISTINCT fid") //
				.where("id", ids);
		List<String> paths = newQuery() //
				.from(FOLDERS_TABLE) //
				.select("path") //
				.where("id", q1) //
				.readAll(CursorReaders.STRING_READER);

		// A side effect callers rely on together with the paths: the messages become visible again
		// in their folders.
		updateQuery()//
				.where("id", ids) //
				.set("deletedOnPhone", false) //
				.set("deletePending", false) //
				.execute();

		return paths;
	}

	public void markHiddenByIds(String... ids) {
		runInBatches(ids, new HideInTrashCallback(this));
	}

	/**
	 * selectTrashIds matches rows with deletedOnPhone true and hideInTrashView false. Setting
	 * hideInTrashView to true on exactly those rows removes every one of them from the next trash
	 * listing, while leaving the rows stored.
	 */
	public void hideInTrashView(String email) {
		QueryBuilder b = selectTrashIds(email);
		newQuery() //
				.update(MESSAGES_TABLE) //
				.where("id", b) //
				.set("hideInTrashView", "true") //
				.execute();
	}

	/**
	 * Applies the trash branch of applyFolderSpecialFilter, which does not restrict by folder
	 * path, so the ids come from every folder of the account.
	 */
	private QueryBuilder selectTrashIds(String email) {
		QueryBuilder b = newQuery();
		joinFolders(b);
		filterByEmail(b, email);
		applyFolderSpecialFilter(b, FolderNames.TRASH_FOLDER_ID);
		return b.select("m.id");
	}

	public void deleteMessagesByRawUid(String email, String[] uids) {
		deleteMessages(email, CollectionUtils.asList(uids));
	}

	/**
	 * With empty uids nothing runs. Otherwise the rows are removed by id through a subquery that
	 * matches the account's email column and the raw uids.
	 */
	public void deleteMessages(String email, List<String> uids) {
		if (!CollectionUtils.isEmpty(uids)) {
			QueryBuilder q1 = newQuery();
			QueryBuilder q = selectIdsByRawUid(email, uids);
			q1.delete().from(MESSAGES_TABLE).where("id", q).execute();
		}
	}

	public void deleteByIds(List ids) {
		newQuery() //
				.delete() //
				.from(MESSAGES_TABLE) //
				.where("id", ids) //
				.execute();
	}

	/**
	 * Selects the seven columns in the order MessageState.FULL_READER reads them. The same list
	 * appears in several methods below and has to stay the same in each of them.
	 */
	public List<MessageState> getThreadInfosByReplUid(List<String> replUid) {
		return newQuery() //
				.from(MESSAGES_TABLE, "m") //
				.select("m.id, m.threadId, m.seen, m.flagged, m.answered, m.deletedOnPhone, m.deletePending") //
				.where("replUid", replUid) //
				.readAll(MessageState.FULL_READER);
	}

	public List<MessageState> getThreadInfosByRawUid(List<String> rawUid) {
		return newQuery() //
				.from(MESSAGES_TABLE, "m") //
				.select("m.id, m.threadId, m.seen, m.flagged, m.answered, m.deletedOnPhone, m.deletePending") //
				.where("rawUid", rawUid) //
				.readAll(MessageState.FULL_READER);
	}

	/**
	 * Only MessageState is supported, and any other class throws before a query is built. The
	 * unchecked cast lets the MessageState rows come back typed as List<T>.
	 */
	public <T> List<T> queryMessages(Class<T> klass, List<String> ids) {
		if (klass != MessageState.class) {
			throw new RuntimeException("Unexpected " + klass);
		}

		RowReader reader = (RowReader) CollectionUtils.cast(MessageState.FULL_READER);
		return newQuery() //
				.from(MESSAGES_TABLE, "m") //
				.select("m.id, m.threadId, m.seen, m.flagged, m.answered, m.deletedOnPhone, m.deletePending") //
				.where("id", ids) //
				.readAll(reader);
	}

	public void touchMessages(String email, List<String> ids) {
		runInBatches(ids, new ReplUidCallback(this));
	}

	/**
	 * Matches on the email column of the messages table, without the folder join, so it covers
	 * every folder of the account.
	 */
	private QueryBuilder selectIdsByRawUid(String email, List<String> uids) {
		return newQuery() //
				.select("id") //
				.from(MESSAGES_TABLE) //
				.where("email", email) //
				.where("rawUid", uids);
	}

	/**
	 * Two paths. A threaded search builds the grouped thread query with count false, sorts by the
	 * COLUMNS aliases and pages it. A flat search builds the folder query and sorts by sortMode,
	 * falling back to orderDate. Both page with an inclusive range, so startIndex 0 and endIndex
	 * 49 give 50 rows.
	 */
	public List<OfflineMailboxMessage> searchMessages(String[] emails, String folderPath, boolean threaded, int sequence,
			int startIndex, int endIndex, CountQuery cacheState) {
		SearchCriteria filters = cacheState.filter;
		SortOptions sortMode = cacheState.sortMode;
		boolean includeDeliveryReports = cacheState.showSentHavingReports;
		boolean groupByThread = cacheState.showSentInConversations;

		List<OfflineMailboxMessage> rows;

		if (threaded) {
			QueryBuilder qb = buildThreadedSearch(emails, folderPath, filters, includeDeliveryReports, groupByThread, false);
			// The grouped query exposes only the g and row aliases, which is why the threaded path
			// sorts through the COLUMNS mapping and not by plain column names.
			SortOrderApplier.applySortOrder(qb, sortMode, COLUMNS);
			applyLimit(qb, startIndex, endIndex);
			rows = qb.readAll(rowLoader);
		} else {
			QueryBuilder qb = buildSearchQuery(emails, folderPath, sequence, filters, false, includeDeliveryReports,
					groupByThread);

			SortOrderApplier.applySortMode(qb, sortMode, null, "orderDate");
			applyLimit(qb, startIndex, endIndex);

			rows = qb.readAll(rowLoader);
		}
		return rows;
	}

	/**
	 * For the inbox, rows from this store are combined with rows from the messages table through
	 * buildQuery. Other folders read only this store through buildPagedQuery. Both select lists
	 * start with src, so later readers can tell which table a row came from.
	 */
	private QueryBuilder buildSearchQuery(String[] emails, String folderPath, int sequence, SearchCriteria filters,
			boolean threaded, boolean includeDeliveryReports, boolean groupByThread) {
		QueryBuilder qb;
		if (FolderNames.isInboxId(folderPath)) {
			String fields = "1 as [src], f.email as email, m.id as id, m.[from] as [from], m.[to] as [to], m.[cc] as [cc], m.subject as subject,"
					+ " m.threadId as threadId, 0 as totalCount, m.seen as seen, m.flagged as flagged, m.hasAttachment as hasAttachment, m.size as size,"
					+ " m.orderDate as orderDate, itemClass, importance, spamClassAggregate, answered, [searchableFrom], [searchableTo], [searchableCc], [searchableBcc], encrypted, signed";
			// UNION ALL takes its column names from the first select, so both lists hold 24
			// columns in the same order. Here NULL fills the size slot and [date] lands under
			// orderDate. A column added to one list must be added at the same position in the
			// other.
			String tail = "2 as [src], email, m.id as id, m.[from] as [from], m.[to] as [to], m.[cc] as [cc], m.subject as subject,"
					+ " m.threadId as threadId, 0 as totalCount, m.seen as seen, m.flagged as flagged, 'false' as hasAttachment, NULL,"
					+ " m.[date] as [date], NULL as itemClass, importance, NULL as spamClassAggregate, NULL as answered, [searchableFrom], [searchableTo], [searchableCc], [searchableBcc], NULL as encrypted, NULL as signed";
			qb = buildQuery(fields, tail, emails, folderPath, sequence, filters, threaded, includeDeliveryReports,
					groupByThread);
		} else {
			String fields = "1 as [src], f.email as email, m.id as id, m.[from] as [from], m.[to] as [to], m.[cc] as [cc], m.subject as subject,"
					+ " m.threadId as threadId, 0 as totalCount, m.seen as seen, m.flagged as flagged, m.hasAttachment as hasAttachment, m.size as size,"
					+ " m.orderDate as orderDate, itemClass, importance, spamClassAggregate, answered, [searchableFrom], [searchableTo], [searchableCc], [searchableBcc], encrypted, signed";
			qb = buildPagedQuery(fields, emails, folderPath, sequence, filters);
		}
		return qb;
	}

	public List<String> searchRawUids(String email, String folderId, CountQuery cacheState, boolean threaded, int sequence) {
		return searchRawUidsForAccounts(new String[] { email }, folderId, cacheState, threaded, sequence);
	}

	/**
	 * Holds FolderCounters.lock while it reads, as getIdsInFolder does, so that these reads are
	 * serialized with other code that synchronizes on that lock. The six selected columns are the
	 * ones MessageReader consumes, in this order.
	 */
	public List<String> searchRawUidsForAccounts(String[] emails, String folderId, CountQuery cacheState, boolean threaded,
			int sequence) {
		synchronized (FolderCounters.lock) {
			MessageReader reader = new MessageReader(this, sequence, cacheState);
			return buildSearchQuery(emails, folderId, sequence, cacheState.filter, threaded,
					cacheState.showSentHavingReports, cacheState.showSentInConversations) //
					.select("src, id, seen, flagged, answered, hasAttachment") //
					.readAll(reader);
		}
	}

	/**
	 * Restricts only by account and path, without applyFolderSpecialFilter, so hidden, deleted and
	 * moved rows of the folder are counted as well.
	 */
	public int countMessages(String email, String folderId) {
		QueryBuilder qb = newQuery();
		filterByFolderPath(qb, CollectionUtils.newList(new String[] { email }), folderId);
		return qb.select("COUNT(m.id)").countValue();
	}

	/**
	 * Adds one clause that keeps messages whose item class is not hidden, then one clause for each
	 * search criterion that is set. The criteria use the plain column names of the flattened
	 * union, which is why buildPagedQuery applies them to the outer query.
	 */
	void applyFilters(QueryBuilder qb, SearchCriteria filters) {
		String secondFilter = "";
		String[] ignoredMessageClasses = ItemClassFilters.getHiddenItemClasses().toArray(new String[0]);
		// Builds one placeholder per hidden class. With two classes the clause is (itemClass IS
		// NULL) OR ((itemClass != ?) AND (itemClass != ?)), and both class names are bound in
		// order. Rows with no class always pass.
		for (int i = 0; i < ignoredMessageClasses.length; ++i) {
			if (secondFilter.length() != 0) {
				secondFilter += " AND ";
			}

			secondFilter += "(itemClass != ?)";
		}
		// The ignored classes are the user's hidden item classes; with none hidden there is no clause.
		if (ignoredMessageClasses.length != 0) {
			qb.whereSql("(itemClass IS NULL) OR (" + secondFilter + ")",
					(Object[]) ignoredMessageClasses);
		}

		// A null filters object adds no criteria. Text criteria are wrapped in % so they match
		// anywhere in the column, while flags compare against the text values 'true' and 'false'
		// in which booleans are stored.
		if (filters != null) {
			if (!StringUtils.isEmpty(filters.sender)) {
				qb.whereSql("[searchableFrom] LIKE ?", "%" + filters.sender + "%");
			}

			if (!StringUtils.isEmpty(filters.subject)) {
				qb.whereSql("[subject] LIKE ?", "%" + filters.subject + "%");
			}
			if (filters.flagged) {
				qb.whereSql("flagged = ?", "true");
			}
			if (filters.read) {
				qb.whereSql("seen = ?", "true");
			}
			if (filters.unread) {
				qb.whereSql("seen = ?", "false");
			}
			if (filters.withAttachments) {
				qb.whereSql("hasAttachment = ?", "true");
			}
			if (!StringUtils.isEmpty(filters.receiver)) {
				qb.whereLikeAny(asArray("searchableTo", "searchableCc", "searchableBcc"), "%" + filters.receiver + "%");
			}

			if (filters.spam) {
				qb.where("spamClassAggregate", SpamVerdict.toCode(SpamVerdict.Spam));
			}
		}
	}

	/**
	 * The same criteria as applyFilters, applied to the grouped thread query. Text matches use
	 * row, the representative message, and flags use g, the thread aggregates. Since g.seen is
	 * MIN(seen) and 'false' sorts before 'true', a thread counts as read only when every message
	 * in it is read. A single unread one makes g.seen 'false'. No item class clause is added here.
	 */
	private void applyRowFilters(QueryBuilder qb, SearchCriteria filters) {
		if (filters != null) {
			if (!StringUtils.isEmpty(filters.sender)) {
				qb.whereSql("row.[searchableFrom] LIKE ?", "%" + filters.sender + "%");
			}

			if (!StringUtils.isEmpty(filters.subject)) {
				qb.whereSql("row.[subject] LIKE ?", "%" + filters.subject + "%");
			}
			if (filters.flagged) {
				qb.whereSql("g.flagged = ?", "true");
			}
			if (filters.read) {
				qb.whereSql("g.seen = ?", "true");
			}
			if (filters.unread) {
				qb.whereSql("g.seen = ?", "false");
			}
			if (filters.withAttachments) {
				qb.whereSql("g.hasAttachment = ?", "true");
			}
			if (!StringUtils.isEmpty(filters.receiver)) {
				qb.whereLikeAny(asArray("row.searchableTo", "row.searchableCc", "row.searchableBcc"),
						"%" + filters.receiver + "%");
			}

			if (filters.spam) {
				qb.where("row.spamClassAggregate", SpamVerdict.toCode(SpamVerdict.Spam));
			}
		}
	}

	/**
	 * Builds the base rows for searches. q always selects this store's rows of the accounts in the
	 * folder view that applyFolderSpecialFilter picks, excluding hidden ones. Depending on the
	 * flags, rows from the messages table are added by UNION ALL. The result is wrapped in select
	 * * so callers can filter and sort on its aliases.
	 */
	private QueryBuilder buildMessagesQuery(boolean filteredThread, String qFields1, String qFields2, String[] emails,
			String folderPath, boolean includeDeliveryReports, boolean groupByThread, List<QueryVisitor> visitors) {
		QueryBuilder q;
		if (filteredThread) {
			q = newQuery();
			joinFolders(q);
			filterByEmailArray(q, emails);
			applyFolderSpecialFilter(q, folderPath);
			excludeHidden(q);
			q.select(qFields1);

			// With conversations shown, the messages table contributes every message whose thread
			// appears among this folder's rows. For the inbox with delivery reports, it also
			// contributes messages that have delivery reports, whichever thread they are in.
			if (groupByThread) {
				QueryBuilder threadIds = newQuery();
				joinFolders(threadIds);
				filterByEmailArray(threadIds, emails);
				applyFolderSpecialFilter(threadIds, folderPath);
				excludeHidden(threadIds);
				threadIds.select("threadId");

				// Each branch reads the messages table with qFields2, whose columns line up
				// positionally with qFields1 for the union.
				QueryBuilder q2;
				if (FolderNames.isInboxId(folderPath)) {
					if (includeDeliveryReports) {
						q2 = newQuery() //
								.from("messages", "m") //
								.select(qFields2) //
								.or("OR") //
								.where("threadId", threadIds) //
								.where("hasDeliveryReports", true);//
					} else {
						q2 = newQuery() //
								.from("messages", "m") //
								.select(qFields2) //
								.where("threadId", threadIds);//
					}
				} else {
					q2 = newQuery() //
							.from("messages", "m") //
							.select(qFields2) //
							.where("threadId", threadIds);//
				}
				// Wraps q2 so the account restriction can use its email alias, which keeps the
				// added rows to the same accounts as q.
				QueryBuilder q3 = newQuery() //
						.from(q2) //
						.select("*") //
						.where("email", emails);//

				// Visitors must reach each half before unionQueries, because the union is rendered
				// into raw SQL and neither half can be changed after that.
				for (QueryVisitor visitor : visitors) {
					visitor.visit(q);
					visitor.visit(q3);
				}

				q = unionQueries(q, q3);
			} else {
				for (QueryVisitor visitor : visitors) {
					visitor.visit(q);
				}
			}

		} else {
			q = newQuery();
			joinFolders(q);
			filterByEmailArray(q, emails);
			applyFolderSpecialFilter(q, folderPath);
			excludeHidden(q);
			q.select(qFields1);

			// In a flat search, the added rows are only messages with delivery reports from the
			// fixed folder id, and only when conversations and delivery reports are both enabled.
			if (groupByThread && includeDeliveryReports) {

				QueryBuilder q3 = newQuery()//
						.from("folderMessages", "c") //
						.from("messages", "m") //
						.whereSql("c.messageId = m.id") //
						.where("c.folderId", Integer.valueOf(268435459)) //
						.select(qFields2);

				q3.where("hasDeliveryReports", true);
				q3.where("email", emails);

				for (QueryVisitor visitor : visitors) {
					visitor.visit(q);
					visitor.visit(q3);
				}

				q = unionQueries(q, q3);
			} else {
				for (QueryVisitor visitor : visitors) {
					visitor.visit(q);
				}
			}
		}

		// The wrapper gives both the single query and the union one flat row set, so later where,
		// count and order calls act on the combined rows.
		q = newQuery().from(q).select("*");

		return q;
	}

	private QueryBuilder buildQuery(String qFields1, String qFields2, String[] emails, String folderPath, int sequence,
			SearchCriteria filters, boolean threaded, boolean includeDeliveryReports, boolean groupByThread) {
		QueryBuilder q;
		// a specific thread always needs the thread-aware query
		threaded = sequence != -1 ? true : threaded;

		List<QueryVisitor> visitors = CollectionUtils.newList();
		visitors.add(new MessageVisitor(this, sequence, filters));
		// MessageVisitor carries the thread sequence and the filters and is applied to every part
		// of the query before any union.
		q = buildMessagesQuery(threaded, qFields1, qFields2, emails, folderPath, includeDeliveryReports, groupByThread,
				visitors);
		return q;
	}

	/**
	 * Reads only this store's rows. The inner query selects and aliases the columns, and the
	 * thread and search filters go on the wrapping select *, so they name the aliases rather than
	 * m or f columns.
	 */
	private QueryBuilder buildPagedQuery(String qFields1, String[] emails, String folderPath, int sequence,
			SearchCriteria filters) {
		QueryBuilder q;
		q = newQuery();
		joinFolders(q);
		filterByEmailArray(q, emails);
		applyFolderSpecialFilter(q, folderPath);
		excludeHidden(q);
		q.select(qFields1);

		q = newQuery().from(q).select("*");
		filterThread(q, sequence);
		applyFilters(q, filters);
		return q;
	}

	/**
	 * Bound arguments are collected left then right, the same order in which the two SQL texts are
	 * joined, so each placeholder keeps its value in the raw union.
	 */
	private QueryBuilder unionQueries(QueryBuilder lhs, QueryBuilder rhs) {
		String[] args = MailUtils.collectArgs(new QueryBuilder[] { lhs, rhs });
		QueryBuilder qb = newQuery() //
				.fromRaw(String.format("%s UNION ALL %s", lhs.toSql(), rhs.toSql()), args);
		return qb;
	}

	/**
	 * Collapses the base rows into one row per thread, unless this is a count without filters. In
	 * that case the ungrouped rows come back for countSearchInternal to count distinct thread ids.
	 */
	private QueryBuilder buildThreadedSearch(String[] emails, String folderPath, SearchCriteria filters,
			boolean includeDeliveryReports, boolean groupByThread, boolean count) {
		String qFields1 = "1 as [src], f.email as email, m.id as id, m.[from] as [from], m.[to] as [to], m.[cc] as [cc], m.subject as subject,"
				+ " m.threadId as threadId, m.seen as seen, m.flagged as flagged, m.hasAttachment as hasAttachment, m.size as size,"
				+ " m.orderDate as orderDate, itemClass, importance, spamClassAggregate, answered, [searchableFrom], [searchableTo], [searchableCc], [searchableBcc], encrypted, signed";
		String qFields2 = "2 as [src], email, m.id as id, m.[from] as [from], m.[to] as [to], m.[cc] as [cc], m.subject as subject,"
				+ " m.threadId as threadId, m.seen as seen, m.flagged as flagged, 'false' as hasAttachment, NULL,"
				+ " date as orderDate, NULL as itemClass, importance, NULL as spamClassAggregate, NULL as answered, [searchableFrom], [searchableTo], [searchableCc], [searchableBcc], NULL as encrypted, NULL as signed";

		// No visitors are passed, so the thread and search filters are not applied to the base
		// rows. Here the only filtering is applyRowFilters on the grouped result.
		QueryBuilder q = buildMessagesQuery(true, qFields1, qFields2, emails, folderPath, includeDeliveryReports,
				groupByThread, CollectionUtils.<QueryVisitor> newList());

		if (!count || filters != null) {
			// Per-thread aggregates: the newest orderDate, MIN and MAX over the text booleans, and
			// the number of messages. For example, a thread with messages 10 at time 100 and 12
			// and 15 both at time 300 gives orderDate 300 and totalCount 3.
			QueryBuilder q1 = newQuery();
			q1.select("threadId as threadId, MAX(orderDate) as orderDate, MIN(seen) as seen, MAX(flagged)"
					+ " as flagged, MAX(hasAttachment) as hasAttachment, COUNT(*) as totalCount");
			q1.groupBy(new String[] { "threadId" });
			q1.from(q);

			// Joins each base row to its thread's newest orderDate to find the representative. In
			// the example above, messages 12 and 15 both match time 300, and MAX(a.id) picks 15,
			// so ties become one row per thread.
			QueryBuilder q2 = newQuery();
			q2.select("a.src as src, MAX(a.id) as id, b.threadId as threadId, b.orderDate as orderDate, b.seen as seen,"
					+ " b.flagged as flagged, b.hasAttachment as hasAttachment, b.totalCount as totalCount");
			q2.fromSub(q, "a");
			q2.from(q1, "b");
			q2.joinOn("a.threadId", "b.threadId");
			q2.joinOn("a.orderDate", "b.orderDate");
			q2.groupBy(new String[] { "b.threadId" });

			// Joins back to the full base row on both src and id, because both source tables
			// contribute ids, and takes the display columns from row and the thread totals from g.
			// The searchable columns are null here, so text filters must reach row.
			QueryBuilder grouped = newQuery();
			grouped.fromSub(q, "row");
			grouped.from(q2, "g");
			grouped.joinOn("row.src", "g.src");
			grouped.joinOn("row.id", "g.id");
			grouped.select(new String[] {
					"row.src as src, row.email as email, row.id as id, row.[from] as [from],"
							+ " row.[to] as [to], row.[cc] as [cc], row.subject as subject",

					"g.threadId as threadId, g.totalCount as totalCount, g.seen as seen,"
							+ " g.flagged as flagged, g.hasAttachment as hasAttachment, row.size as size,"
							+ " g.orderDate as orderDate, row.itemClass as itemClass, row.importance as importance,"
							+ " row.spamClassAggregate as spamClassAggregate, row.answered as answered,"
							+ " null as searchableFrom, null as searchableTo, null as searchableCc, null as searchableBcc, null as encrypted, null as signed" });

			applyRowFilters(grouped, filters);
			q = grouped;
		}
		return q;
	}

	/**
	 * Pages the account's rows in one fixed folder path by orderDate. As in applyLimit, endIndex
	 * is inclusive, so 10 and 19 read ten rows starting at offset 10.
	 */
	public List<MessageInfo> getPage(String email, int startIndex, int endIndex) {
		QueryBuilder qb = newQuery();
		filterByFolderPath(qb, CollectionUtils.newList(new String[] { email }), "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		qb.select(qualifyColumns("m")) //
				.orderBy("orderDate") //
				.limit(endIndex - startIndex + 1) //
				.offset(startIndex);
		return readSummaries(qb);
	}

	private List<OfflineMailboxMessage> readRows(QueryBuilder qb) {
		return qb.readAll(reader);
	}

	/**
	 * Both bounds are inclusive: the limit is endIndex - startIndex + 1 and the offset is
	 * startIndex.
	 */
	private QueryBuilder applyLimit(QueryBuilder qb, int startIndex, int endIndex) {
		return qb.limit(endIndex - startIndex + 1).offset(startIndex);
	}

	/**
	 * Unlike getPage, it takes offset and limit directly, orders by imapUid and leaves out moved
	 * rows. Hidden and deleted rows are not filtered out.
	 */
	public List<MessageInfo> getPageForFolder(String email, String folderPath, int offset, int limit) {
		QueryBuilder qb = newQuery();
		filterByFolderPath(qb, CollectionUtils.newList(new String[] { email }), folderPath);

		qb.orderBy("imapUid") //
				.limit(limit) //
				.where("moved", false) //
				.offset(offset);

		return readSummaries(qb);
	}

	/**
	 * The seven columns are consumed in this order by MessageInfo.READER.
	 */
	private List<MessageInfo> readSummaries(QueryBuilder qb) {
		return qb.select("m.id, m.rawUid, m.flagged, m.seen, m.answered, m.deletedOnPhone, m.deletePending") //
				.readAll(MessageInfo.READER);
	}

	/**
	 * Joins the message to its folder, giving the folder path and name along with the message's
	 * flagged state and size; FolderRecordReader reads these four columns in order.
	 */
	public MessageRecord getMessageDetails(String messageId) {
		QueryBuilder b = newQuery();
		joinFolders(b);
		return b.where("m.id", messageId) //
				.select("f.path, f.name, m.flagged, m.size") //
				.readValue(new FolderRecordReader(this));
	}

	public boolean containsRawUid(String email, String rawUid) {
		return hasRawUid(email, null, rawUid);
	}

	public Set<String> getRawUidSet(String email, List<String> rawUids) {
		return getRawUidSet(email, null, rawUids);
	}

	/**
	 * Returns the subset of the given raw uids that are stored for the account, and for the folder
	 * when folderPath is not null. Duplicates in the input collapse in the set. An empty input
	 * returns an empty set without running a query.
	 */
	public Set<String> getRawUidSet(String email, String folderPath, List<String> rawUids) {
		Set<String> uids;

		if (CollectionUtils.isEmpty(rawUids)) {
			uids = CollectionUtils.newSet();
		} else {
			QueryBuilder qb = newQuery();
			filterByFolder(qb, email, folderPath);

			uids = qb.select("m.rawUid") //
					.where("m.rawUid", rawUids) //
					.readSet(CursorReaders.STRING_READER);
		}

		return uids;
	}

	public Set<String> getMessageIds(String email, List<String> messageIds) {
		return getMessageIdSet(email, null, messageIds);
	}

	/**
	 * The same lookup on the messageId column, which readRow fills into extra.messageId; an empty
	 * input gives an empty set without a query.
	 */
	public Set<String> getMessageIdSet(String email, String folderPath, List<String> messageIds) {
		Set<String> ids;

		if (CollectionUtils.isEmpty(messageIds)) {
			ids = CollectionUtils.newSet();
		} else {
			QueryBuilder qb = newQuery();
			filterByFolder(qb, email, folderPath);

			ids = qb.select("m.messageId") //
					.where("m.messageId", messageIds) //
					.readSet(CursorReaders.STRING_READER);
		}

		return ids;
	}

	/**
	 * Counts matches and compares the count with zero. A null folderPath searches every folder of
	 * the account.
	 */
	public boolean hasRawUid(String email, String folderPath, String rawUid) {
		QueryBuilder qb = newQuery();
		filterByFolder(qb, email, folderPath);

		return qb.select("COUNT(*)") //
				.whereSql("m.rawUid = ?", rawUid) //
				.countValue().intValue() != 0;
	}

	/**
	 * The caller must hold the tracking lock. Inside one transaction it loads the stored rawUid,
	 * id and fid of the account's matching rows, copies id and fid onto the items with the same
	 * raw uid, and saves those items. Items with no stored row are left unsaved.
	 */
	public void assignIds(String email, List<OfflineMailboxMessage> items) {
		TrackingOperations.assertLockHeld();

		db.beginTransaction();
		try {
			List rawUids = CollectionUtils.select((Collection) items, FieldAccessors.RecordUidConverter);
			// Keyed by raw uid; if two stored rows share a raw uid, the one read last wins.
			Map<String, Tuple3<String, Integer, Integer>> ids = new java.util.HashMap<String, Tuple3<String, Integer, Integer>>();
			for (Tuple3<String, Integer, Integer> t : newQuery() //
					.from(MESSAGES_TABLE) //
					.select(new String[] { "rawUid", "id", "fid" }) //
					.where("email", email) //
					.where("rawUid", rawUids) //
					.toTriples(RowGetters.STRING_GETTER, RowGetters.INTEGER_GETTER, RowGetters.INTEGER_GETTER)) {
				ids.put(t.a, t);
			}

			for (OfflineMailboxMessage r : items) {
				Tuple3<String, Integer, Integer> o = ids.get(r.uid);
				if (o != null) {
					r.id = o.b;
					r.fid = o.c;
					save(r);
				}
			}

			// setTransactionSuccessful is reached only when every save returned, and
			// endTransaction runs in either case because it sits in finally.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void addMessage(String accountId, String folderId, OfflineMailboxMessage r) {
		logBug("add(%s, %s)", accountId, folderId);
		addMessages(accountId, folderId, MailUtils.asList(new OfflineMailboxMessage[] { r }));
	}

	/**
	 * Stores the items through the batch callback first and notifies listeners afterwards, once
	 * per item, with the item's id as a string and its dateCreated.
	 */
	public void addMessages(String email, String folderPath, List<OfflineMailboxMessage> items) {
		runInBatches(items, new MessagesCallback(this, email, folderPath));
		notifyAdded(email, folderPath, items);
	}

	/**
	 * Stores each item in turn through addMessageInternal, which skips items whose raw uid is
	 * already in the folder.
	 */
	final void addAll(String accountId, String folderId, List<OfflineMailboxMessage> items) {
		for (OfflineMailboxMessage r : items) {
			addMessageInternal(accountId, folderId, r);
		}
	}

	private void notifyAdded(String email, String folderPath, List<OfflineMailboxMessage> items) {
		for (OfflineMailboxMessage r : items) {
			notifyMessageAdded(email, folderPath, r);
		}
	}

	/**
	 * The listener call goes through the event bus proxy, so this needs an instance built by the
	 * injected constructor.
	 */
	private void notifyMessageAdded(String email, String folderPath, OfflineMailboxMessage r) {
		eventBus.proxyFor(MessageListener.class).onMessage(email, folderPath, "" + r.id, r.dateCreated);
	}

	private void addMessageInternal(String accountId, String folderId, OfflineMailboxMessage r) {
		// Every stored message must already have a thread id, and -1 is the value that is refused.
		Check.checkNotEqual(-1, r.extra.threadId);

		// folderName is written to the email column by writeRow, so it is set to the account
		// before saving.
		r.folderName = accountId;
		// Items without a raw uid are always saved. Items whose raw uid is already in this
		// account's folder are skipped, so adding the same message twice stores it once.
		if (CollectionUtils.isNullOrEmpty(r.uid) || !hasRawUid(accountId, folderId, r.uid)) {
			FolderInfo c = folderCache.findByPath(accountId, folderId);

			// If the folder is not known to folderCache yet, it is created first, and the message
			// takes the new folder's id.
			r.fid = (c == null ? createFolder(accountId, folderId) : c).id;

			save(r);
		}
	}

	/**
	 * Returns the same FolderInfo that was handed to addFolder, and callers read its id right
	 * away.
	 */
	private FolderInfo createFolder(String accountId, String folderId) {
		FolderInfo f = new FolderInfo();
		f.email = accountId;
		f.path = folderId;
		// the inbox stands under the account's root, as MailUtils.createSpecialFolderInfo puts it
		folderCache.addFolder(FolderNames.isInboxId(folderId) ? "/" : null, f);
		return f;
	}

	/**
	 * Selects the ids of the folder's hidden messages as a subquery and sets hidden to false on
	 * them. Other rows are untouched.
	 */
	public void showMessages(String accountId, String folderId) {
		logBug("show(%s, %s)", accountId, folderId);

		QueryBuilder qb = newQuery();
		filterByFolder(qb, accountId, folderId);
		qb.select("m.id").whereSql("m.hidden = 'true'");

		newQuery() //
				.update(MESSAGES_TABLE) //
				.set("hidden", "false") //
				.where("id", qb) //
				.execute();
	}

	/**
	 * The caller must hold the tracking lock. The ids are handled in batches by the callback.
	 */
	public void setFlag(String[] uids, Flags.Flag flag, boolean value) {
		TrackingOperations.assertLockHeld();
		runInBatches(uids, new FlagPendingCallback(this, flag, value));
	}

	/**
	 * Writes the new value together with its pending marker, so the change shows up in
	 * getPendingFlagChanges until clearPendingFlags resets it. Values are written as the text
	 * 'true' or 'false', as the flag columns store them.
	 */
	void updateFlags(List<String> ids, Flags.Flag flag, boolean value) {
		QueryBuilder qb = newQuery();

		if (flag == Flags.Flag.SEEN) {
			qb.set("seen", value + "");
			qb.set("seenPending", "true");
		} else if (flag == Flags.Flag.FLAGGED) {
			qb.set("flagged", value + "");
			qb.set("flaggedPending", "true");
		} else if (flag == Flags.Flag.ANSWERED) {
			qb.set("answered", value + "");
			qb.set("answeredPending", "true");
		} else {
			// Thrown before update runs, so a flag other than these three writes nothing.
			throw new RuntimeException("Unknown flag: " + flag);
		}

		// set is called before update here; the builder accepts that order and builds a single
		// UPDATE.
		qb.update(MESSAGES_TABLE) //
				.where("id", ids) //
				.execute();
	}

	/**
	 * The caller must hold the tracking lock. It goes through applyFlag, which sets the flag
	 * without a pending marker, so the change is not listed for replay.
	 */
	public void setFlagLocal(String[] uids, Flags.Flag flag, boolean value) {
		TrackingOperations.assertLockHeld();
		runInBatches(uids, new FlagPendingCallbackAlt(this, flag, value));
	}

	void applyFlag(List<String> ids, Flags.Flag flag, boolean value) {
		QueryBuilder qb = newQuery();

		if (flag == Flags.Flag.SEEN) {
			qb.set("seen", value + "");
		} else if (flag == Flags.Flag.FLAGGED) {
			qb.set("flagged", value + "");
		} else if (flag == Flags.Flag.ANSWERED) {
			qb.set("answered", value + "");
		} else {
			throw new RuntimeException("Unknown flag: " + flag);
		}

		qb.update(MESSAGES_TABLE) //
				.where("id", ids) //
				.execute();
	}

	/**
	 * The caller must hold the tracking lock. In one transaction, each row's three flags are
	 * copied onto the stored row with the same account and raw uid. Pending markers are left as
	 * they are.
	 */
	public void updateFlagsFromRows(String email, List<OfflineMailboxMessage> items) {
		TrackingOperations.assertLockHeld();

		db.beginTransaction();
		try {
			for (OfflineMailboxMessage r : items) {
				newQuery() //
						.update(MESSAGES_TABLE) //
						.set("seen", r.seen + "") //
						.set("flagged", r.flagged2 + "") //
						.set("answered", r.answeredFlag + "") //
						.where("email", email) //
						.where("rawUid", r.uid) //
						.execute();
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Only messages that are in the source folder move. Ids in other folders match no row and stay
	 * where they are. The destination folder is created when it does not exist yet.
	 */
	public void moveMessages(String email, String srcFolderPath, String dstFolderPath, String[] ids) {
		db.beginTransaction();
		try {
			// c is dereferenced without a check, so the source folder has to be known to
			// folderCache.
			FolderInfo c = folderCache.findByPath(email, srcFolderPath);

			FolderInfo d = folderCache.findByPath(email, dstFolderPath);
			d = d == null ? createFolder(email, dstFolderPath) : d;

			// Folder ids are compared and set as strings built from the int ids.
			newQuery().update(MESSAGES_TABLE) //
					.set("fid", "" + d.id) //
					.where("fid", "" + c.id) //
					.where("id", ids) //
					.execute();

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void filterByFolder(QueryBuilder qb, String email, String folderPath) {
		filterByFolderPath(qb, CollectionUtils.newList(new String[] { email }), folderPath);
	}

	/**
	 * A null folderPath skips the path clause and matches every folder of the accounts.
	 */
	private void filterByFolderPath(QueryBuilder qb, List<String> emails, String folderPath) {
		joinFolders(qb);
		qb.where("f.email", emails);
		if (folderPath != null) {
			qb.whereSql("f.path = ?", folderPath);
		}
	}

	/**
	 * Compares with the text 'false', the form in which booleans are stored.
	 */
	private void excludeHidden(QueryBuilder qb) {
		qb.whereSql("m.hidden = 'false'");
	}

	public List<String> getRawUidsOrdered(String email, String folderPath) {
		QueryBuilder qb = newQuery();
		filterByFolder(qb, email, folderPath);
		qb.select("rawUid").orderBy("orderDate");
		return qb.readAll(new StringReader2());
	}

	/**
	 * Passing -1 as sequence and null as filters counts every unread row of the accounts in the
	 * folder view, after any union with the messages table.
	 */
	public int countUnread(String[] emails, String folderId, boolean threaded, boolean includeDeliveryReports,
			boolean groupByThread) {
		return buildSearchQuery(emails, folderId, -1, null, threaded, includeDeliveryReports, groupByThread) //
				.where("seen", false) //
				.count();
	}

	/**
	 * The same query, grouped by the email alias, giving one email and count pair per account that
	 * has unread rows; accounts with none are absent.
	 */
	public List<NamedCount> countUnreadByEmail(List<String> emails, String folderId, boolean threaded,
			boolean includeDeliveryReports, boolean groupByThread) {
		String[] array = CollectionUtils.toArray(emails, String.class);
		return buildSearchQuery(array, folderId, -1, null, threaded, includeDeliveryReports, groupByThread) //
				.select("email, count(*)") //
				.where("seen", false) //
				.groupBy(new String[] { "email" }) //
				.readAll(new PairReader(this));
	}

	public int countSearch(String email, String folderId, CountQuery cacheState) {
		return countSearchForAccounts(asArray(new String[] { email }), folderId, cacheState);
	}

	public int countSearchForAccounts(String[] emails, String folderId, CountQuery cacheState) {
		return countSearchInternal(emails, folderId, false, -1, cacheState);
	}

	public int countSearchPaged(String email, String folderId, boolean threadSearch, int sequence, CountQuery cacheState) {
		return countSearchInternal(asArray(new String[] { email }), folderId, threadSearch, sequence, cacheState);
	}

	/**
	 * A thread search without filters counts distinct thread ids over the ungrouped rows. With
	 * filters, the grouped query has one row per matching thread, so its row count is the thread
	 * count. Otherwise the flat query's rows are counted.
	 */
	public int countSearchInternal(String[] emails, String folderId, boolean threadSearch, int sequence,
			CountQuery cacheState) {
		SearchCriteria filters = cacheState.filter;
		boolean includeDeliveryReports = cacheState.showSentHavingReports;
		boolean groupByThread = cacheState.showSentInConversations;

		if (threadSearch) {
			if (filters == null) {
				QueryBuilder q = buildThreadedSearch(emails, folderId, filters, includeDeliveryReports, groupByThread, true);
				// For example, ungrouped rows of threads 4, 4 and 9 count as 2.
				return q.select("COUNT(DISTINCT threadId)").readValue(CursorReaders.INTEGER_READER).intValue();
			}

			QueryBuilder q = buildThreadedSearch(emails, folderId, filters, includeDeliveryReports, groupByThread, true);
			return q.count();
		}

		return buildSearchQuery(emails, folderId, sequence, filters, false, includeDeliveryReports, groupByThread)
				.count();
	}

	/**
	 * -1 means no thread. Any other value restricts the rows to that thread, compared as text.
	 */
	QueryBuilder filterThread(QueryBuilder q, int sequence) {
		if (sequence != -1) {
			return q.where("threadId", sequence + "");
		}

		return q;
	}

	public void setMovedFlag(List<String> ids, boolean value) {
		runInBatches(ids, new DeletePendingCallback(this, value));
	}

	/**
	 * Raw uids of the account's messages that are waiting to be deleted but not yet marked deleted
	 * on the phone.
	 */
	public List<String> getDeletePendingRawUids(String email) {
		QueryBuilder qb = newQuery();
		filterByFolder(qb, email, null);
		return qb.select("rawUid") //
				.where("deletePending", true) //
				.where("deletedOnPhone", false) //
				.readAll(CursorReaders.STRING_READER);
	}

	/**
	 * The same rows as getDeletePendingRawUids, with folder path, id and deletedOnPhone in the
	 * order PendingDeleteReader reads them.
	 */
	public List<PendingDeleteRecord> getPendingDeletes(String email) {
		QueryBuilder b = newQuery();
		joinFolders(b);
		filterByEmail(b, email);
		return b.select("f.path, m.id, m.deletedOnPhone") //
				.where("deletePending", true) //
				.where("deletedOnPhone", false) //
				.readAll(new PendingDeleteReader(this));
	}

	/**
	 * Covers every account and, unlike getPendingDeletes, only rows already marked deleted on the
	 * phone.
	 */
	public List<PendingDeleteRecord> getAllPendingDeletes() {
		QueryBuilder b = newQuery();
		joinFolders(b);
		return b.select("f.path, m.id, m.deletedOnPhone") //
				.where("deletePending", true) //
				.where("deletedOnPhone", true) //
				.readAll(new PendingDeleteReader(this));
	}

	/**
	 * Returns the message at position messageOffset in orderDate order among the filtered folder
	 * rows, or whatever readValue gives when there is none; sortMode is not read here.
	 */
	public OfflineMailboxMessage loadMessage(String email, String folderPath, int messageOffset, SearchCriteria filters,
			SortOptions sortMode) {
		QueryBuilder qb = newQuery();
		applyMessageFilters(qb, asArray(new String[] { email }), folderPath, filters);
		return readMessage(qb, messageOffset);
	}

	private void applyMessageFilters(QueryBuilder qb, String[] emails, String folderPath, SearchCriteria filters) {
		joinFolders(qb);
		filterByEmailArray(qb, emails);
		applyFolderSpecialFilter(qb, folderPath);
		applyFilters(qb, filters);
	}

	private void filterByEmails(QueryBuilder qb, List<String> emails) {
		qb.where("f.email", emails);
	}

	private void filterByEmailArray(QueryBuilder qb, String[] emails) {
		qb.where("f.email", emails);
	}

	private void filterByEmail(QueryBuilder qb, String email) {
		qb.where("f.email", asArray(new String[] { email }));
	}

	/**
	 * Uses an implicit join with the aliases f and m, and every helper that qualifies columns
	 * relies on these two aliases being present.
	 */
	private void joinFolders(QueryBuilder qb) {
		qb.from(FOLDERS_TABLE, "f") //
				.from(MESSAGES_TABLE, "m") //
				.whereSql("f.id = m.fid");
	}

	/**
	 * Chooses the view's row set from folderPath. Each branch restricts what the listing and
	 * counting queries built on it return.
	 */
	private void applyFolderSpecialFilter(QueryBuilder qb, String folderPath) {
		if (FolderNames.isPendingDeleteFolder(folderPath)) {
			// the Snoozed folder's path (FolderType.Snoozed): the messages snoozed, from any folder
			qb.where("m.snoozed", "true");
			excludeHidden(qb);
		} else if (FolderNames.isTrashFolder(folderPath)) {
			// The trash view is not tied to a folder path: it lists the account's messages deleted
			// on the phone in any folder, except those hidden by hideInTrashView.
			qb.where("deletedOnPhone", "true") //
					.where("hideInTrashView", "false");
		} else if (FolderNames.isReceiptsFolder(folderPath)) {
			// Disposition reports that are not deleted, pending deletion, moved or pending a move,
			// from any folder.
			qb.where("isDispositionReport", true);
			qb.whereSql("m.deletedOnPhone = 'false' AND m.deletePending = 'false' AND m.moved = 'false'");
			qb.where("movePending", false);
		} else {
			// A plain folder lists only its own visible rows. Deleted, pending, moved, report,
			// snoozed and hidden rows are all left out, which is why snoozed messages appear only
			// in the branch above.
			qb.whereSql("f.path = ?", folderPath);
			qb.whereSql("m.deletedOnPhone = 'false' AND m.deletePending = 'false' AND m.moved = 'false'");
			qb.where("movePending", false);
			qb.where("isDispositionReport", false);
			qb.where("m.snoozed", false);
			excludeHidden(qb);
		}
	}

	/**
	 * Snoozes the account's messages of the folder (their ids) until the date: they leave their
	 * folder's list and are listed under Snoozed until ScheduledRefreshTask brings them back.
	 */
	public void snoozeMessages(String email, String folderPath, String[] ids, Date until) {
		// Stamps the current time as snoozedWhen and stores until as snoozedUntil; only the ids
		// select the rows.
		updateQuery() //
				.set("snoozed", true) //
				.set("snoozedWhen", DbUtils.dateToString(new Date())) //
				.set("snoozedUntil", DbUtils.dateToString(until)) //
				.where("id", ids) //
				.execute();
	}

	/**
	 * The ids of the snoozed messages whose time has come by the date.
	 */
	public List<String> listSnoozedIds(Date now) {
		// snoozedUntil is compared as text, so the result follows time order only as long as
		// DbUtils.dateToString produces text that sorts by time.
		return newQuery() //
				.from(MESSAGES_TABLE) //
				.select("id") //
				.where("snoozed", true) //
				.whereSql("snoozedUntil <= ?", DbUtils.dateToString(now)) //
				.readAll(CursorReaders.STRING_READER);
	}

	/**
	 * The distinct account and folder path pairs ({email, path}) of the messages.
	 */
	public List<String[]> readEmailFolderPairs(List<String> ids) {
		// DISTINCT leaves one pair for each folder that holds any of the messages; the lambda
		// reads columns 0 and 1 of each row into a two-element array.
		QueryBuilder qb = newQuery();
		joinFolders(qb);
		return qb.select("DISTINCT f.email, f.path") //
				.where("m.id", ids) //
				.readAll(cursor -> new String[] { cursor.getString(0), cursor.getString(1) });
	}

	/**
	 * The messages are back in their folders.
	 */
	public void unsnoozeMessages(List<String> ids) {
		// snoozedUntil is kept, but listSnoozedIds and earliestSnoozed both require snoozed to be
		// true, so an old value no longer counts.
		updateQuery() //
				.set("snoozed", false) //
				.where("id", ids) //
				.execute();
	}

	/**
	 * The earliest time a snoozed message is due, or null when none is snoozed.
	 */
	public Date earliestSnoozed() {
		// The minimum is taken as text, like the comparison in listSnoozedIds.
		return newQuery() //
				.from(MESSAGES_TABLE) //
				.select("MIN(snoozedUntil)") //
				.where("snoozed", true) //
				.readValue(CursorReaders.DATE_READER);
	}

	/**
	 * Selects every m column qualified, ordered by orderDate, and reads a single row at the given
	 * offset.
	 */
	private OfflineMailboxMessage readMessage(QueryBuilder qb, int messageOffset) {
		return (OfflineMailboxMessage) qb.select(qualifyColumns("m")) //
				.orderBy("orderDate") //
				.limit(1) //
				.offset(messageOffset) //
				.readValue(reader);
	}

	public String getFolderPath(String messageId) {
		QueryBuilder b = newQuery();
		joinFolders(b);
		return b.where("m.id", messageId) //
				.select("f.path") //
				.readValue(CursorReaders.STRING_READER);
	}

	/**
	 * Lists the account's messages with at least one pending flag. It selects the folder path, id
	 * and the three flag and pending pairs in the order FieldsReader reads them.
	 */
	public MessageRef[] getPendingFlagChanges(String email) {
		QueryBuilder b = newQuery();
		joinFolders(b);

		return b.select("f.path, m.id, m.seen, m.seenPending, m.flagged, m.flaggedPending, m.answered, m.answeredPending") //
				.whereSql("seenPending = 'true' OR flaggedPending = 'true' OR answeredPending = 'true'") //
				.where("m.email", email) //
				.readAs(MessageRef.class, new FieldsReader(this));
	}

	/**
	 * Only flags that were pending in the given snapshot are reset, and only while they still hold
	 * the value the snapshot read: a flag changed again since (marked unread while its read was
	 * being sent) stays pending for the next replay.
	 */
	public void clearPendingFlags(MessageRef[] values) {
		// All resets run in one transaction, so a failure part way leaves endTransaction without a
		// successful mark.
		db.beginTransaction();
		try {
			for (MessageRef r : values) {
				if (r.answered) {
					clearPending(r.uid, "seenPending", "seen", r.seen);
				}
				if (r.deletedOnPhone) {
					clearPending(r.uid, "flaggedPending", "flagged", r.flagged);
				}
				if (r.hiddenInTrash) {
					clearPending(r.uid, "answeredPending", "answered", r.deletePending);
				}
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The flag's current value is part of the where clause, so the pending marker is cleared only
	 * if the flag still holds the value that was sent. For example, if seen was sent as true and
	 * is now 'false', no row matches and seenPending stays true.
	 */
	private void clearPending(int id, String pending, String flag, boolean sent) {
		newQuery().update(MESSAGES_TABLE).set(pending, "false").where("id", "" + id).where(flag, sent + "").execute();
	}

	/**
	 * The start date is inclusive. UidReader turns each raw uid into a MessageInfo.
	 */
	public MessageInfo[] getRawUidsSince(String email, Date startDate) {
		MessageInfo[] array = CollectionUtils2.toTypedArray(MessageInfo.class, newQuery() //
				.from(MESSAGES_TABLE) //
				.select("rawUid") //
				.where("email", email)//
				.whereSql("orderDate >= ?", DbUtils.dateToString(startDate)) //
				.readAll(new UidReader(this)));
		return array;
	}

	/**
	 * Strictly older than the date; a message at exactly that time is not included.
	 */
	public String[] getIdsBefore(String email, Date date) {
		String[] list = newQuery() //
				.from(MESSAGES_TABLE) //
				.select("id") //
				.where("email", email) //
				.whereSql("orderDate < ?", DbUtils.dateToString(date)) //
				.readAs(String.class, new com.elmelia.mailstore.StringReader2(this));
		return list;
	}

	public List<String> getIdsNotPendingSpam(String email, List<String> uids) {
		List<String> list;

		if (CollectionUtils.isEmpty(uids)) {
			list = CollectionUtils.emptyList();
		} else {
			list = newQuery() //
					.from(MESSAGES_TABLE) //
					.select("id") //
					.where("email", email) //
					.where("rawUid", uids) //
					.where("pendingSpamTraining", false) //
					.readAll(CursorReaders.STRING_READER);
		}

		return list;
	}

	/**
	 * An empty input returns the shared MailConstants.emptyStrings array without running a query.
	 */
	public String[] getIdsForRawUids(String email, String[] uids) {
		String[] list;

		if (CollectionUtils.isEmpty(uids)) {
			list = MailConstants.emptyStrings;
		} else {
			list = newQuery() //
					.from(MESSAGES_TABLE) //
					.select("id") //
					.where("email", email) //
					.where("rawUid", uids) //
					.readAs(String.class, CursorReaders.STRING_READER);
		}

		return list;
	}

	public String[] getIdsInFolder(String email, String folderPath, String[] uids) {
		String[] res;

		if (CollectionUtils.isEmpty(uids)) {
			res = MailConstants.emptyStrings;
		} else {
			// Holds FolderCounters.lock, like searchRawUidsForAccounts. KeyedStringReader consumes
			// the six selected columns.
			synchronized (FolderCounters.lock) {
				QueryBuilder qb = newQuery();
				joinFolders(qb);
				KeyedStringReader reader = new KeyedStringReader(this);
				res = qb //
						.select("m.id, m.threadId, m.seen, m.flagged, m.answered, m.hasAttachment") //
						.where("f.email", email) //
						.where("f.path", folderPath) //
						.where("rawUid", uids) //
						.readAs(String.class, reader);
			}
		}

		return res;
	}

	public List<String> getIdsByRawUids(String email, List<String> uids) {
		List<String> list;

		if (CollectionUtils.isEmpty(uids)) {
			list = CollectionUtils.newList();
		} else {
			list = newQuery() //
					.from(MESSAGES_TABLE) //
					.select("id") //
					.where("email", email) //
					.where("rawUid", uids) //
					.readAll(CursorReaders.STRING_READER);
		}

		return list;
	}

	private String[] asArray(String... strings) {
		return strings;
	}

	/**
	 * Covers every account: the subquery takes the ids of all folders with the inbox path, and
	 * only messages in those folders with orderDate strictly before the date are returned.
	 */
	public String[] getIdsOlderThan(Date date) {
		QueryBuilder subQuery = newQuery() //
				.from(FOLDERS_TABLE) //
				.select("id") //
				.where("path", FolderNames.INBOX_ID);

		return newQuery() //
				.select("id") //
				.from(MESSAGES_TABLE) //
				.whereSql("orderDate < ?", DbUtils.dateToString(date)) //
				.whereIn("fid", subQuery) //
				.readAs(String.class, CursorReaders.STRING_READER);
	}

	public List<String> getAllIds() {
		return newQuery() //
				.from(getTableName()) //
				.select("id") //
				.readAll(CursorReaders.STRING_READER);
	}

	public void removeMessages(String[] ids) {
		runInBatches(ids, new ListCallback(this));
	}

	final void deleteIds(List<String> ids) {
		newQuery() //
				.deleteFrom(MESSAGES_TABLE) //
				.where("id", ids) //
				.execute();
	}

	/**
	 * No account filter, so the same path in several accounts is searched in all of them. path
	 * resolves to the folders table and rawUid to the messages table.
	 */
	public List<String> getRawUidsByPath(String path, List<String> uids) {
		QueryBuilder b = newQuery();
		joinFolders(b);
		return b.where("path", path) //
				.where("rawUid", uids) //
				.select("rawUid") //
				.readAll(CursorReaders.STRING_READER);
	}

	/**
	 * There is no orderBy, so which rows fill the limit follows whatever order the database
	 * returns.
	 */
	public String[] getTopIds(String email, String folderPath, int limit) {
		QueryBuilder qb = newQuery();
		filterByFolderPath(qb, CollectionUtils.newList(new String[] { email }), folderPath);

		return qb.select("m.id") //
				.limit(limit) //
				.readAs(String.class, CursorReaders.STRING_READER);
	}

	/**
	 * Plain join for the searchable columns, which LIKE filters match as text; the address columns
	 * themselves use the encoded form.
	 */
	private String joinAddresses(String[] values) {
		return MailUtils.joinStrings(values);
	}

	public Collection<String> getIdsForList(List<String> ids) {
		List<String> list = CollectionUtils.newList();
		runInBatches(ids, new AddAllCallback(this, list));
		return list;
	}

	/**
	 * groupBy gives each thread id once, even when several of the ids share a thread.
	 */
	protected List<String> getThreadIds(List<String> ids) {
		return newQuery() //
				.from(MESSAGES_TABLE) //
				.select("threadId") //
				.where("id", ids) //
				.groupBy("threadId") //
				.readAll(CursorReaders.STRING_READER);
	}

	public List<MessageState> getThreadInfos(String email, String folderPath, List<String> threadIds) {
		List<MessageState> list = CollectionUtils.newList();

		runInBatches(threadIds, new AddAllWithArgsCallback(this, list, email, folderPath));

		return list;
	}

	/**
	 * No account restriction is added here; the ids come from the folder view that
	 * applyFolderSpecialFilter picks, narrowed to the given threads.
	 */
	final List<MessageState> getThreadInfosForFolder(String email, String folderPath, List<String> threadIds) {
		QueryBuilder b = newQuery();
		joinFolders(b);
		applyFolderSpecialFilter(b, folderPath);
		return b //
				.select("m.id, m.threadId, m.seen, m.flagged, m.answered, m.deletedOnPhone, m.deletePending") //
				.where("threadId", threadIds) //
				.readAll(MessageState.FULL_READER);
	}

	public int getMaxThreadId() {
		return newQuery() //
				.from(MESSAGES_TABLE) //
				.select("MAX(threadId)") //
				.readValue(CursorReaders.INTEGER_READER).intValue();
	}

	private static void logBug(String format, Object... args) {
		Track.me("Bug", format, args);
	}

	public NamedPair getFolderAndRawUid(int messageId) {
		QueryBuilder b = newQuery();
		joinFolders(b);

		return (NamedPair) b.select("f.path, m.rawUid") //
				.where("m.id", Integer.valueOf(messageId)) //
				.readValue(new TwoStringReader(this));
	}

	public List<IdName> getRawUidsAndIds(String email, String folderPath) {
		QueryBuilder qb = newQuery();
		joinFolders(qb);
		filterByEmail(qb, email);
		qb.whereSql("f.path = ?", folderPath);
		qb.select("m.id, rawUid");

		return qb.readAll(new IdNameReader(this));
	}

	/**
	 * Writes each saved raw uid back by message id in one transaction; it pairs with
	 * getRawUidsAndIds, which reads the same pairs.
	 */
	public void restoreRawUids(List<IdName> uids) {
		db.beginTransaction();
		try {
			for (IdName item : uids) {
				newQuery() //
						.update(MESSAGES_TABLE) //
						.where("id", Integer.valueOf(item.id)) //
						.set("rawUid", item.name) //
						.execute();
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Rows whose IP class has the code of SpamVerdict.Nil, grouped so each sender IP appears once,
	 * and at most 30 of them.
	 */
	public List<SpamRecord> getSpamSenderIps() {
		return newQuery() //
				.from(MESSAGES_TABLE) //
				.select(new String[] { "id", "senderIP" }) //
				.where("spamClassIP", SpamVerdict.toCode(SpamVerdict.Nil)) //
				.groupBy("senderIP") //
				.limit(30) //
				.readAll(new SpamRecordReader(this));
	}

	public List<UidRecord> getMessagesByIds(String[] ids) {
		List<UidRecord> list = CollectionUtils.newList();

		runInBatches(ids, new AppendListCallback(this, list));

		return list;
	}

	/**
	 * Selects id, email and rawUid in the order UidRecordReader reads them.
	 */
	protected List<UidRecord> getMessagesForIds(List<String> ids) {
		return baseSelect() //
				.where("id", ids) //
				.select(new String[] { "id", "email", "rawUid" }) //
				.readAll(new UidRecordReader(this));
	}

	public void setMoved(String[] ids, boolean value) {
		updateQuery() //
				.set("moved", value) //
				.where("id", ids) //
				.execute();
	}

	public void setPendingSpamTraining(String[] ids, boolean value) {
		updateQuery() //
				.set("pendingSpamTraining", value) //
				.where("id", ids) //
				.execute();
	}

	/**
	 * Returns the given messages whose stored actual spam class differs from spamClass, compared
	 * by code.
	 */
	public List<OfflineMailboxMessage> getMessagesBySpamClass(List<String> ids, SpamVerdict spamClass) {
		return baseSelect() //
				.where("id", ids) //
				.whereNotEquals("spamClassActual", spamClassId(spamClass)) //
				.readList();
	}

	/**
	 * The rows of the given message ids (the keys search hits and spam training hold).
	 */
	public List<OfflineMailboxMessage> readByUids(List<String> ids) {
		return baseSelect() //
				.where("id", ids) //
				.readList();
	}

	/**
	 * The row of one message id, or null when it is gone.
	 */
	public OfflineMailboxMessage findByKey(String id) {
		return (OfflineMailboxMessage) baseSelect() //
				.where("id", id) //
				.readOne();
	}

	public OfflineMailboxMessage getMessageByMessageId(String messageId) {
		return (OfflineMailboxMessage) baseSelect() //
				.where("messageId", messageId) //
				.readOne();
	}

	public Set<String> getIdSet() {
		return baseSelect() //
				.select("id") //
				.readSet(CursorReaders.STRING_READER);
	}

	/**
	 * Updates every row with this Message-ID header, in any account.
	 */
	public void setRawUidForMessageId(String messageId, String rawUid) {
		updateQuery() //
				.set("rawUid", rawUid) //
				.where("messageId", messageId) //
				.execute();
	}

	/**
	 * Both bounds are inclusive, so fromId 5 and toId 7 return ids 5, 6 and 7 when they are
	 * visible in the folder.
	 */
	public List<OfflineMailboxMessage> getMessagesInRange(String email, String folderPath, int fromId, int toId) {
		QueryBuilder b = newQuery();
		filterByFolder(b, email, folderPath);
		excludeHidden(b);
		b.whereSql("m.id >= ? AND m.id <= ?", fromId, toId);

		return b.select(qualifyColumns("m")) //
				.readList();
	}

	/**
	 * One page of a folder in id order: at most count messages whose id is above afterId, so the
	 * next page starts from the last id of this one.
	 */
	public List<OfflineMailboxMessage> listRange(String email, String folderPath, int afterId, int count) {
		// For example, with afterId 0 and count 50, a page ending at id 73 makes 73 the afterId
		// for the next call.
		QueryBuilder b = newQuery();
		filterByFolder(b, email, folderPath);
		excludeHidden(b);
		b.whereSql("m.id > ?", afterId);

		return b.select(qualifyColumns("m")) //
				.orderBy("m.id") //
				.limit(count) //
				.readList();
	}

	public List<OfflineMailboxMessage> getMessagesByMessageId(String email, String messageId) {
		return newQuery() //
				.from(MESSAGES_TABLE) //
				.select(QueryTag.COLUMNS) //
				.where("email", email) //
				.where("messageId", CollectionUtils.newList(new String[] { messageId })) //
				.readList();
	}

	public void setMessageId(OfflineMailboxMessage r) {
		updateQuery() //
				.set("messageId", r.extra.messageId) //
				.where("id", Integer.valueOf(r.id)) //
				.execute();
	}

	public void markVisible(OfflineMailboxMessage r) {
		updateQuery() //
				.set("deletedOnPhone", false) //
				.set("deletePending", false) //
				.where("id", Integer.valueOf(r.id)) //
				.execute();
	}

	public void setSubject(String messageId, String subject) {
		updateQuery() //
				.set("subject", subject) //
				.where("id", messageId) //
				.execute();
	}

	public List<MessageState> getSpamThreads(String email) {
		QueryBuilder qb = newQuery();
		filterByFolder(qb, email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		return qb //
				.select("m.id, m.threadId, m.seen, m.flagged, m.answered, m.deletedOnPhone, m.deletePending") //
				.where("m.spamClassAggregate", SpamVerdict.toCode(SpamVerdict.Spam)) //
				.readAll(MessageState.FULL_READER);
	}

	/**
	 * Runs RemoveMessagesTask over the items inside runInTransaction.
	 */
	public void reclassify(List<OfflineMailboxMessage> items) {
		runInTransaction(new RemoveMessagesTask(this, items));
	}

	void updateSpamClass(OfflineMailboxMessage r) {
		updateQuery() //
				.where("id", Integer.valueOf(r.id)) //
				.set("spamClassActual", spamClassId(r.spamSource)) //
				.set("spamClassAggregate", spamClassId(r.spamLocal)) //
				.execute();
	}

	/**
	 * Reverses DbUtils.joinEncoded from writeRow, turning one stored column back into the address
	 * array.
	 */
	static String[] parseAddresses(CursorReader cursorReader) {
		return DbUtils.splitDecoded(cursorReader.readString());
	}
}
