/*
 * Persists message attachments in the attachments table and maps rows back to Attachment2 objects.
 * Reads build a list from a cursor through fromCursor, which expects the id first and then the
 * table's columns in their declared order. Writes pick insert or update per item, with id -1
 * meaning "not stored yet", and the SQL argument arrays are built by toValues and toArgs in that
 * same column order. Deletion removes the row, then the attachment's file.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DbUtils;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.TableDefinition;
import com.elmelia.database.readers.RowReader;

import java.util.List;

public class AttachmentStore {
	private static final TableDefinition TABLE = new TableDefinition("attachments",
			"fileName, contentType, contentUri, messageId, cid");

	/**
	 * Adapts fromCursor to the RowReader interface so that QueryBuilder reads, such as
	 * getByContentUri, map rows the same way as the hand-written cursor loops.
	 */
	private RowReader<Attachment2> rowMapper = new RowReader<Attachment2>() {
		@Override
		public Attachment2 read(Cursor cursor) {
			return fromCursor(cursor);
		}
	};

	private Database db;

	public AttachmentStore() {
		db = DatabaseAccess.getDatabase();
	}

	/**
	 * The message id is bound as a string argument, and the cursor is closed in finally even if
	 * mapping a row throws; no matching rows yields an empty list.
	 */
	public List<Attachment2> getByMessageId(int messageId) {
		Cursor cursor = db.query(TABLE.getSelectWhere("WHERE messageId = ?"),
				new String[] { messageId + "" });

		try {
			List<Attachment2> attachments = CollectionUtils.newArrayList();
			while (cursor.moveToNext()) {
				attachments.add(fromCursor(cursor));
			}
			return attachments;
		} finally {
			cursor.close();
		}
	}

	public List<Attachment2> getAll() {
		Cursor cursor = db.query(TABLE.getSelectAll(),
				new String[] {});

		try {
			List<Attachment2> attachments = CollectionUtils.newArrayList();
			while (cursor.moveToNext()) {
				attachments.add(fromCursor(cursor));
			}
			return attachments;
		} finally {
			cursor.close();
		}
	}

	/**
	 * All items are written in one transaction, so a failure partway leaves none of them saved;
	 * each item is first tied to messageId, so an attachment moved from another message is
	 * re-parented on update.
	 */
	public void saveForMessage(int messageId, List<Attachment2> attachments) {
		db.beginTransaction();
		try {
			for (Attachment2 a : attachments) {
				a.messageId = messageId;

				if (a.id == -1) {
					insert(a);
				} else {
					update(a);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The nested transaction keeps the insert and the last_insert_rowid() read together, so the id
	 * written back into the object belongs to this row. After the call a.id is no longer -1, and a
	 * later save updates it instead of inserting again.
	 */
	private void insert(Attachment2 a) {
		db.beginTransaction();
		try {
			db.execSQL(TABLE.getInsertSql(), toValues(a));
			a.id = DbUtils.queryInt(db, "SELECT last_insert_rowid() AS id");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void update(Attachment2 a) {
		db.execSQL(TABLE.getUpdateSql(), toArgs(a));
	}

	/**
	 * Column indexes are positional: 0 is id, and 1 to 5 follow the table's column list, with the
	 * cid column landing in contentId.
	 */
	private Attachment2 fromCursor(Cursor cursor) {
		Attachment2 a = new Attachment2();
		a.id = cursor.getInt(0);
		a.fileName = cursor.getString(1);
		a.contentType = cursor.getString(2);
		a.contentUri = cursor.getString(3);
		a.messageId = cursor.getInt(4);
		a.contentId = cursor.getString(5);
		return a;
	}

	public void deleteAll(List<Attachment2> attachments) {
		for (Attachment2 attachment : attachments) {
			delete(attachment);
		}
	}

	/**
	 * Removes the row first, then the file; releaseContentUri() only removes files under the content
	 * prefix.
	 */
	private void delete(Attachment2 attachment) {
		db.execSQL("DELETE FROM attachments WHERE id = ?", new String[] { attachment.id + "" });
		attachment.releaseContentUri();
	}

	public void deleteByMessageId(int messageId) {
		newQuery().deleteFrom("attachments").whereEquals("messageId", messageId + "").execute();
	}

	private String[] toValues(Attachment2 a) {
		return new String[] { a.fileName, a.contentType, a.contentUri, a.messageId + "", a.contentId };
	}

	/**
	 * The update statement needs the five column values followed by the row id for its WHERE
	 * clause, so the id is appended last; for id 7 the array ends with "7".
	 */
	private Object[] toArgs(Attachment2 a) {
		List<Object> args = CollectionUtils.newArrayList();
		for (String v : toValues(a)) {
			args.add(v);
		}
		args.add("" + a.id);
		return args.toArray();
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(db);
	}

	/**
	 * Reads one row through rowMapper; what happens when no row matches depends on
	 * QueryBuilder.readOne.
	 */
	public Attachment2 getByContentUri(String contentUri) {
		return newQuery().selectFrom("attachments").columns(TABLE.getColumns()).whereEquals("contentUri", contentUri).readOne(rowMapper);
	}
}
