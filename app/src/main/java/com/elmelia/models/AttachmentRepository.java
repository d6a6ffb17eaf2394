/*
 * Saves and loads Attachment2 records in the attachments table. Every read maps rows through
 * readAttachment, using the column order that COLUMNS declares. save chooses insert or update from
 * the id, and saveAll wraps a batch of saves in one transaction. delete removes a row and also
 * releases its content URI, while deleteByMessageId removes rows only.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.SqlSettings;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseLocator;
import com.elmelia.database.DatabaseTable;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.CursorReader;

import java.util.List;

public class AttachmentRepository {
	/**
	 * readAttachment expects id followed by these seven columns in this order; toValues must keep
	 * the same order.
	 */
	private final static DatabaseTable COLUMNS = new DatabaseTable(
			"attachments",
			"fileName, contentType, contentUri, messageId, cid, contentTransferEncoding, ordinal");

	/**
	 * Maps each row that readOne returns in findByContentUri.
	 */
	private CursorReader<Attachment2> reader = new CursorReader<Attachment2>() {
		public Attachment2 read(Cursor c) {
			return readAttachment(c);
		}
	};

	/**
	 * The main database is looked up once, when the repository is created.
	 */
	private Database db = DatabaseLocator.lookupMainDatabase();

	/**
	 * Reads by position: id first, then the COLUMNS order, with the cid column filling contentId.
	 */
	private Attachment2 readAttachment(Cursor c) {
		int i = 0;
		Attachment2 a = new Attachment2();
		a.id = c.getInt(i++);
		a.fileName = c.getString(i++);
		a.contentType = c.getString(i++);
		a.contentUri = c.getString(i++);
		a.messageId = c.getInt(i++);
		a.contentId = c.getString(i++);
		a.transferEncoding = c.getString(i++);
		a.ordinal = c.getInt(i++);
		return a;
	}

	/**
	 * Reads last_insert_rowid inside the same transaction, so e.id gets the new row's id.
	 */
	private void insert(Attachment2 e) {
		db.beginTransaction();
		try {
			db.execSql(COLUMNS.insertSql(), toValues(e));
			e.id = SqlSettings.queryInt(db, "SELECT last_insert_rowid() AS id");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(db);
	}

	/**
	 * toArgs appends id after the seven column values.
	 */
	private void update(Attachment2 e) {
		db.execSql(COLUMNS.updateSql(), toArgs(e));
	}

	/**
	 * The row is deleted first, then the content behind contentUri; the field itself stays set.
	 */
	private void delete(Attachment2 e) {
		String sql = "DELETE FROM attachments WHERE id = ?";
		db.execSql(sql, "" + e.id);

		e.releaseContentUri();
	}

	/**
	 * messageId and ordinal are bound as strings, in the same order as COLUMNS.
	 */
	private String[] toValues(Attachment2 e) {
		return new String[]{
				e.fileName,
				e.contentType,
				e.contentUri,
				"" + e.messageId,
				e.contentId,
				e.transferEncoding,
				"" + e.ordinal};
	}

	/**
	 * With id 15, messageId 7 and ordinal 2, the result is the seven values ending in "7", the
	 * encoding and "2", followed by "15".
	 */
	private Object[] toArgs(Attachment2 e) {
		List<Object> values = CommonHelpers.newArrayList();
		for (String s : toValues(e)) {
			values.add(s);
		}
		values.add("" + e.id);
		return values.toArray();
	}

	public Attachment2 findByContentUri(String contentUri) {
		return newQuery()
				.addColumn("attachments")
				.select(COLUMNS.columns())
				.whereEquals("contentUri", contentUri)
				.readOne(reader);
	}

	public List<Attachment2> findAll() {
		Cursor c = db.rawQuery(COLUMNS.selectAllSql());
		try {
			List<Attachment2> attachments = CommonHelpers.newArrayList();
			while (c.moveToNext()) {
				attachments.add(readAttachment(c));
			}
			return attachments;
		} finally {
			c.close();
		}
	}

	public List<Attachment2> findByMessageId(int messageId) {
		String where = "WHERE messageId = ?";
		Cursor c = db.rawQuery(COLUMNS.selectWhereSql(where), "" + messageId);
		try {
			List<Attachment2> attachments = CommonHelpers.newArrayList();
			while (c.moveToNext()) {
				attachments.add(readAttachment(c));
			}
			return attachments;
		} finally {
			c.close();
		}
	}

	/**
	 * messageId is set before the id check, so both insert and update store it.
	 */
	public void save(int messageId, Attachment2 e) {
		e.messageId = messageId;
		if (e.id == -1) {
			insert(e);
		} else {
			update(e);
		}
	}

	/**
	 * All saves share one transaction; setTransactionSuccessful is reached only when every save
	 * returns normally.
	 */
	public void saveAll(int messageId, List<Attachment2> attachments) {
		db.beginTransaction();
		try {
			for (Attachment2 a : attachments) {
				save(messageId, a);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The deletes are not wrapped in a transaction here, and each one also releases that
	 * attachment's content URI.
	 */
	public void deleteAll(List<Attachment2> attachmentsToRemove) {
		for (Attachment2 a : attachmentsToRemove) {
			delete(a);
		}
	}

	/**
	 * Removes rows only; unlike delete, it does not release any content URIs.
	 */
	public void deleteByMessageId(int messageId) {
		newQuery()
				.deleteFrom("attachments")
				.whereEquals("messageId", "" + messageId)
				.execute();
	}
}
