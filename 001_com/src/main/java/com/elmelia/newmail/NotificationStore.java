package com.elmelia.newmail;

import com.jalnetor.data.orm.Entity;
import com.jalnetor.data.orm.EntityRepository;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.QueryResultType;

/**
 * Notification id per (email, path).
 */
public class NotificationStore extends EntityRepository {

	@Override
	protected Entity read(CursorReader cursorReader) {
		return readRow(cursorReader);
	}

	@Override
	protected void write(ContentValuesWriter contentValuesWriter, Entity row2) {
		NotificationRow row = (NotificationRow) row2;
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

	/**
	 * Reads id, email and path in COLUMNS order.
	 */
	protected NotificationRow readRow(CursorReader p) {
		NotificationRow row = new NotificationRow();
		row.id = p.nextInt();
		row.email = p.nextString();
		row.path = p.nextString();
		return row;
	}

	/**
	 * The id is not written here.
	 */
	protected void writeRow(ContentValuesWriter w, NotificationRow row) {
		w.value("email", row.email);
		w.value("path", row.path);
	}

	/**
	 * Returns the id of the row for this email and path, inserting a row first when none exists.
	 */
	public int getOrCreateId(String email, String path) {
		Integer id = query()
				.where("email", email)
				.where("path", path)
				.select("id")
				.scalar(QueryResultType.INTEGER);
		if (id == null) {
			NotificationRow row = new NotificationRow();
			row.email = email;
			row.path = path;
			insert(row);
			// The new id is read from the row after insert.
			id = row.id;
		}
		return id;
	}

}
