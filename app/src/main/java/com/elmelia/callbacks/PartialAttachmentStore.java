/*
 * Keeps one row per message part in the partialMessageAttachments table and maps it to and from
 * Attachment2. Reads depend on column position: the select list, COLUMNS, readAttachmentRow and
 * toValues must stay in the same order. save decides between insert and update from the id, where
 * -1 marks a row not yet stored. Each public method synchronizes on the store. The methods that
 * write a single attachment (save, markDownloaded, updateDownloadState, updateDownloadTimestamp,
 * updateUnpackaged) then report that object to the ItemListener service.
 */
package com.elmelia.callbacks;

import android.database.Cursor;
import android.webkit.ValueCallback;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.SqlSettings;
import com.google.inject.Inject;
import com.elmelia.Extractors;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.database.DatabaseTable;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.RowReader;
import com.elmelia.database.readers.CursorReader;
import com.elmelia.database.readers.Readers;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;
import com.elmelia.offline2.IndexedNameRow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PartialAttachmentStore {
	private static final String TABLE_NAME = "partialMessageAttachments";
	private static final String ID_COLUMN = "id";
	private static final String FILE_NAME_COLUMN = "fileName";
	private static final String DOWNLOAD_PATH_COLUMN = "downloadPath";
	private static final String DOWNLOAD_COMPLETED_COLUMN = "downloadCompleted";
	private static final String DOWNLOAD_TIMESTAMP_COLUMN = "downloadTimestamp";
	private static final String IS_INVALID_COLUMN = "isInvalid";
	private static final String MESSAGE_ID_COLUMN = "messageId";
	private static final String SECTION_COLUMN = "section";
	private static final String PARENT_ID_COLUMN = "parentId";
	private static final String IS_HIDDEN_COLUMN = "isHidden";

	/**
	 * The 22 names listed here must match, in count and order, the 22 values built by toValues and
	 * the positional reads after the id in readAttachmentRow.
	 */
	private static final DatabaseTable COLUMNS = new DatabaseTable(TABLE_NAME,
		"messageId, section, cid, contentType, fileName, contentUri, href, attachmentId, size, " +
		"downloadPath, downloadCompleted, isInvalid, downloadTimestamp, archived, isUnpackaged, " +
		"parentId, isBodyPart, isHidden, locator, type, parentType, smimeType");

	private DatabaseAccess database;

	@Inject
	public PartialAttachmentStore(DatabaseAccess database) {
		this.database = database;
	}

	/**
	 * Shared mapper for whole-row reads that start at the id column; it only hands the cursor to
	 * readAttachment.
	 */
	private CursorReader<Attachment2> rowMapper = new CursorReader<Attachment2>() {
		@Override
		public synchronized Attachment2 read(Cursor c) {
			return PartialAttachmentStore.this.readAttachment(c);
		}
	};

	private Attachment2 readAttachment(Cursor c) {
		RowReader reader = new RowReader(c);
		return readAttachmentRow(reader);
	}

	/**
	 * Reads are positional, not by name, so field names differ from column names. For example,
	 * section lands in name (the part number, as parsed parts carry it), downloadCompleted in
	 * local, isInvalid in external, archived in inline, isUnpackaged in ready, parentId in length
	 * and isHidden in encrypted. The *Or reads pass the fresh object's own field as the fallback
	 * value.
	 */
	private Attachment2 readAttachmentRow(RowReader reader) {
		Attachment2 a = new Attachment2();
		a.id = reader.readInt();
		a.messageId = reader.readInt();
		a.name = reader.readString();
		a.contentId = reader.readString();
		a.contentType = reader.readString();
		a.fileName = reader.readString();

		reader.skip(); // contentUri
		a.referrer = reader.readString();
		a.comment = reader.readString();
		a.index = reader.readInt();
		a.localPath = reader.readString();
		// readBooleanOr(false) makes a missing or null flag read as false.
		a.local = reader.readBooleanOr(false);
		a.external = reader.readBooleanOr(false);
		a.date = reader.readDate();
		a.inline = reader.readBooleanOr(a.inline);
		a.ready = reader.readBooleanOr(a.ready);
		a.length = reader.readIntOr(a.length);
		a.hidden = reader.readBooleanOr(a.hidden);
		a.encrypted = reader.readBooleanOr(a.encrypted);
		a.disposition = reader.readString();
		a.partIndex = reader.readIntOr(a.partIndex);
		a.priority = reader.readIntOr(a.priority);
		a.charset = reader.readString();
		return a;
	}

	public synchronized int count() {
		// addColumn names the table for the FROM clause here, so this counts every attachment row,
		// whatever its message.
		return writer()
			.addColumn(TABLE_NAME)
			.count();
	}

	/**
	 * Looks up one part of one message by its section string within a parent; readOne yields a
	 * single mapped row.
	 */
	public synchronized Attachment2 findBySectionAndParent(int messageId, int parentId, String section) {
		return writer()
			.addColumn(TABLE_NAME)
			.select(COLUMNS.columns())
			.whereEquals(MESSAGE_ID_COLUMN, messageId)
			.whereEquals(PARENT_ID_COLUMN, parentId)
			.whereEquals(SECTION_COLUMN, section)
			.readOne(rowMapper);
	}

	public synchronized Attachment2 findByDownloadPath(String downloadPath) {
		return writer()
			.addColumn(TABLE_NAME)
			.whereEquals(DOWNLOAD_PATH_COLUMN, downloadPath)
			.select(COLUMNS.columns())
			.readOne(rowMapper);
	}

	/**
	 * Uses a raw query and its own cursor loop instead of QueryBuilder; the finally block closes
	 * the cursor even if mapping a row throws.
	 */
	public synchronized List<Attachment2> listByMessageId(int messageId) {
		Cursor c = openWritableDb().rawQuery(COLUMNS.selectWhere("WHERE " + MESSAGE_ID_COLUMN + " = ?"), new String[]{String.valueOf(messageId)});
		try {
			List<Attachment2> result = CommonHelpers.newArrayList();
			while (c.moveToNext()) {
				result.add(readAttachment(c));
			}
			return result;
		} finally {
			c.close();
		}
	}

	public synchronized List<Attachment2> findDownloadable(String email, Date minTimestamp, int limit, int maxSize) {
		// Joins attachments to their messages so that message filters (account, age, size) pick
		// attachments that are still worth fetching: not invalid, not yet downloaded and not
		// hidden, newest messages first, at most limit rows.
		return writer()
			.addColumnAs(TABLE_NAME, "a")
			.addColumnAs("partialMessages", "m")
			.whereGroup("m.id = a." + MESSAGE_ID_COLUMN)
			.whereEquals("m.email", email)
			.whereGroup("m.timestamp > ?", SqlSettings.formatDate(minTimestamp))
			.whereGroup("m.size < ?", maxSize)
			.whereEquals(IS_INVALID_COLUMN, false)
			.whereEquals(DOWNLOAD_COMPLETED_COLUMN, false)
			.whereEquals(IS_HIDDEN_COLUMN, false)
			.orderByDesc("m.timestamp")
			.select("m.uid, a.*")
			.setLimit(limit)
			.toList(new CursorReader<Attachment2>() {
				@Override
				public synchronized Attachment2 read(Cursor c) {
					RowReader reader = new RowReader(c);
					// m.uid comes first in the select list, so it is read before the a.* columns;
					// this lines up the positional reads inside readAttachmentRow. The value is
					// then kept in sequence.
					int messageId = reader.readInt();
					Attachment2 a = readAttachmentRow(reader);
					a.sequence = messageId;
					return a;
				}
			});
	}

	public synchronized List<Attachment2> findStaleUndownloaded(Date threshold) {
		// Picks rows whose downloadTimestamp is older than threshold and that are not archived.
		return writer()
			.addColumn(TABLE_NAME)
			.select(COLUMNS.columns())
			.whereGroup("downloadTimestamp < ?", threshold)
			.whereEquals("archived", false)
			.toList(rowMapper);
	}

	public synchronized List<Attachment2> findByMessageIds(List<String> ids) {
		return writer()
			.addColumn(TABLE_NAME)
			.select(COLUMNS.columns())
			.whereIn(MESSAGE_ID_COLUMN, ids)
			.toList(rowMapper);
	}

	/**
	 * Runs synchronously: the callback fires before this method returns, with null when id is -1.
	 */
	public synchronized void loadAsync(int attachmentId, ValueCallback<Attachment2> callback) {
		Attachment2 a = findById(attachmentId);
		callback.onReceiveValue(a);
	}

	public synchronized void attachToMessage(int messageId, List<Attachment2> attachments) {
		for (Attachment2 a : attachments) {
			// Overwrites each attachment's messageId with the new parent id before saving, so the
			// caller's objects end up pointing at that message.
			a.messageId = messageId;
			save(a);
		}
	}

	public synchronized void save(Attachment2 attachment) {
		// -1 means the object was never inserted; insert then writes the generated row id back
		// into attachment.id.
		if (attachment.id == -1) {
			insert(attachment);
		} else {
			update(attachment);
		}

		notifyChanged(attachment);
	}

	public synchronized void markDownloaded(Attachment2 attachment, boolean completed) {
		// Matches on messageId plus section (kept in name), not on id, so every row sharing that
		// pair gets the new path, completion flag and timestamp.
		writer()
			.update(TABLE_NAME)
			.whereEquals(MESSAGE_ID_COLUMN, attachment.messageId)
			.whereEquals(SECTION_COLUMN, attachment.name)
			.setColumnValue(DOWNLOAD_PATH_COLUMN, attachment.localPath)
			.setColumnValue(DOWNLOAD_COMPLETED_COLUMN, completed)
			.setColumnValue(DOWNLOAD_TIMESTAMP_COLUMN, attachment.date)
			.execute();

		notifyChanged(attachment);
	}

	/**
	 * If runnable throws, setTransactionSuccessful is skipped, so endTransaction closes the
	 * transaction without marking it successful.
	 */
	public synchronized void runInTransaction(Runnable runnable) {
		Database db = openWritableDb();
		db.beginTransaction();

		try {
			runnable.run();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void setInvalid(List<Attachment2> attachments, boolean invalid) {
		// Ids are turned into strings because whereIn takes a list of strings.
		List<String> ids = new ArrayList<String>();
		for (Attachment2 a : attachments) {
			ids.add("" + a.id);
		}
		writer()
			.update(TABLE_NAME)
			.whereIn(ID_COLUMN, ids)
			.setColumnValue(IS_INVALID_COLUMN, invalid)
			.execute();
	}

	public synchronized Attachment2 findById(int id) {
		if (id == -1) {
			return null;
		}

		return writer()
			.addColumn(TABLE_NAME)
			.whereEquals(ID_COLUMN, id)
			.select(COLUMNS.columns())
			.readOne(rowMapper);
	}

	public synchronized List<String> listDownloadPaths() {
		return writer()
			.addColumn(TABLE_NAME)
			.select(DOWNLOAD_PATH_COLUMN)
			.whereNotNull(DOWNLOAD_PATH_COLUMN)
			.toList(Readers.STRING);
	}

	public synchronized void clearDownloadPaths(List<String> paths) {
		// Resets each row pointing at one of the given files to the not-downloaded state: no path,
		// not completed, no timestamp.
		writer()
			.update(TABLE_NAME)
			.whereIn(DOWNLOAD_PATH_COLUMN, paths)
			.setColumnValue(DOWNLOAD_PATH_COLUMN, null)
			.setColumnValue(DOWNLOAD_COMPLETED_COLUMN, false)
			.setColumnValue(DOWNLOAD_TIMESTAMP_COLUMN, null)
			.execute();
	}

	public synchronized void setArchived(List<String> messageIds, boolean archived) {
		writer()
			.update(TABLE_NAME)
			.whereIn(MESSAGE_ID_COLUMN, messageIds)
			.setColumnValue("archived", archived)
			.execute();
	}

	public synchronized List<Attachment2> findByFileName(String fileName) {
		return writer()
			.addColumn(TABLE_NAME)
			.whereEquals(FILE_NAME_COLUMN, fileName)
			.select(COLUMNS.columns())
			.toList(rowMapper);
	}

	public synchronized void updateDownloadState(Attachment2 attachment) {
		// An attachment that was never inserted has no row to update, so this is an error instead
		// of a silent no-op.
		if (attachment.id == -1) {
			throw new UnexpectedException();
		}

		writer()
			.update(TABLE_NAME)
			.whereEquals(ID_COLUMN, attachment.id)
			.setColumnValue(DOWNLOAD_PATH_COLUMN, attachment.localPath)
			.setColumnValue(DOWNLOAD_COMPLETED_COLUMN, attachment.local)
			.setColumnValue(DOWNLOAD_TIMESTAMP_COLUMN, attachment.date)
			.execute();

		notifyChanged(attachment);
	}

	private void insert(Attachment2 attachment) {
		Database db = openWritableDb();
		// The insert and the last_insert_rowid query share one transaction on the same database,
		// so the id read back belongs to this row.
		db.beginTransaction();

		try {
			db.execute(COLUMNS.insertSql(), toValues(attachment));
			attachment.id = SqlSettings.queryInt(db, "SELECT last_insert_rowid() AS id");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized List<Attachment2> listAll() {
		return writer()
			.addColumn(TABLE_NAME)
			.select(COLUMNS.columns())
			.toList(rowMapper);
	}

	public synchronized List<IndexedNameRow> findAttachmentKeysByEmail(String email) {
		// Returns (row id, attachmentId) pairs for every attachment of one account, packed into
		// IndexedNameRow with count holding the id and name holding the attachmentId.
		// updateAttachmentIds reads them back the same way.
		return writer()
			.addColumnAs(TABLE_NAME, "a")
			.addColumnAs("partialMessages", "m")
			.whereGroup("m.id = a." + MESSAGE_ID_COLUMN)
			.whereEquals("m.email", email)
			.select("a.id, a.attachmentId")
			.toList(new CursorReader<IndexedNameRow>() {
				@Override
				public synchronized IndexedNameRow read(Cursor c) {
					RowReader reader = new RowReader(c);
					IndexedNameRow row = new IndexedNameRow();
					row.count = reader.readInt();
					row.name = reader.readString();
					return row;
				}
			});
	}

	public synchronized void deleteByMessageId(int messageId) {
		writer()
			.deleteFrom(TABLE_NAME)
			.whereEquals(MESSAGE_ID_COLUMN, messageId)
			.execute();
	}

	public synchronized void updateDownloadTimestamp(Attachment2 attachment) {
		writer()
			.update(TABLE_NAME)
			.whereEquals(ID_COLUMN, attachment.id)
			.setColumnValue(DOWNLOAD_TIMESTAMP_COLUMN, attachment.date)
			.execute();

		notifyChanged(attachment);
	}

	public synchronized void updateAttachmentIds(List<IndexedNameRow> rows) {
		// Wraps every per-row update in one transaction on the content database, which writer()
		// also uses, so the whole list is applied together.
		Database db = openWritableDb();
		db.beginTransaction();
		try {
			for (IndexedNameRow row : rows) {
				writer()
					.update(TABLE_NAME)
					.whereEquals(ID_COLUMN, row.count)
					.setColumnValue("attachmentId", row.name)
					.execute();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized List<Attachment2> listAllRows() {
		// Selects a.* instead of COLUMNS, so the row mapping relies on the table's own column
		// order.
		return writer()
			.addColumnAs(TABLE_NAME, "a")
			.select("a.*")
			.toList(new CursorReader<Attachment2>() {
				@Override
				public synchronized Attachment2 read(Cursor c) {
					RowReader reader = new RowReader(c);
					return readAttachmentRow(reader);
				}
			});
	}

	public synchronized void updateUnpackaged(Attachment2 attachment) {
		writer()
			.update(TABLE_NAME)
			.whereEquals(ID_COLUMN, attachment.id)
			.setColumnValue("isUnpackaged", attachment.ready)
			.execute();

		notifyChanged(attachment);
	}

	private Database openWritableDb() {
		return database.getContentDatabase();
	}

	private Database openReadableDb() {
		return database.getMainDatabase();
	}

	/**
	 * Looks up the ItemListener service on every call and passes it the changed object; every
	 * caller holds this store's lock while it runs.
	 */
	private void notifyChanged(Attachment2 attachment) {
		Thread.holdsLock(this);
		ItemListener listener = CommonHelpers.getService(ItemListener.class);
		listener.onItem(attachment);
	}

	private QueryBuilder writer() {
		return new QueryBuilder(openWritableDb());
	}

	private QueryBuilder reader() {
		return new QueryBuilder(openReadableDb());
	}

	/**
	 * Flags and numbers are written as strings via + "", so booleans go in as "true"/"false". The
	 * contentUri slot is always null.
	 */
	private String[] toValues(Attachment2 a) {
		return new String[]{
			a.messageId + "",
			a.name,
			a.contentId,
			a.contentType,
			a.fileName,
			null, // contentUri
			a.referrer,
			a.comment,
			a.index + "",
			a.localPath,
			a.local + "",
			a.external + "",
			SqlSettings.formatDate(a.date),
			a.inline + "",
			a.ready + "",
			a.length + "",
			a.hidden + "",
			a.encrypted + "",
			a.disposition,
			a.partIndex + "",
			a.priority + "",
			a.charset
		};
	}

	private Object[] toRowValues(Attachment2 a) {
		// Builds the update parameters from the same value order as the insert, combined with the
		// row id by toArrayWithSuffix.
		return SqlSettings.toArrayWithSuffix(a.id, toValues(a));

	}

	private void update(Attachment2 a) {
		Database db = openWritableDb();
		db.execute(COLUMNS.updateSql(), toRowValues(a));
	}
}
