/*
 * Gives each email and path pair a stored numeric id in the Notifications table, using the
 * DatabaseRecordDao base for reads and saves. readRow reads id, email and path in COLUMNS order.
 * writeRow sets only email and path.
 */
package com.elmelia.newmail;

import com.jalnetor.dao.base.DatabaseRecordDao;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;

/**
 * Notification id per (email, path).
 */
public class NotificationStore extends DatabaseRecordDao<NotificationRow> {

	@Override
	protected NotificationRow readRecord(CursorReader cursorReader) {
		return readRow(cursorReader);
	}

	@Override
	protected void bindValues(QueryBuilder contentValuesWriter, NotificationRow row) {
		writeRow(contentValuesWriter, row);
	}

	@Override
	protected String getTableName() {
		return "Notifications";
	}

	@Override
	protected String[] getColumns() {
		return NotificationColumns.COLUMNS;
	}

	protected NotificationRow readRow(CursorReader p) {
		NotificationRow row = new NotificationRow();
		row.id = p.nextInt();
		row.email = p.nextString();
		row.path = p.nextString();
		return row;
	}

	protected void writeRow(QueryBuilder w, NotificationRow row) {
		w.set("email", row.email);
		w.set("path", row.path);
	}

	/**
	 * The lookup selects the id for the pair. When no row exists, a new row is saved and its id is
	 * read back, so save must set the id on the record.
	 */
	public int getOrCreateId(String email, String path) {
		Integer id = newSelect()
				.where("email", email)
				.where("path", path)
				.select("id")
				.scalarInt();
		if (id == null) {
			NotificationRow row = new NotificationRow();
			row.email = email;
			row.path = path;
			save(row);

			id = row.id;
		}
		return id;
	}

}
