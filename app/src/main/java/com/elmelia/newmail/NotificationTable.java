/*
 * Maps notification records to the Notifications table, one row per email and path with a numeric
 * id. findOrAddId selects the id that matches both values and, when no row matches, saves a new
 * record and returns that record's id, so repeated calls for one pair give one id.
 */
package com.elmelia.newmail;

import com.jalnetor.dao.base.DatabaseRecordDao;
import com.jalnetor.dao.base.Record;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.Readers;

public class NotificationTable extends DatabaseRecordDao {

	private interface NotificationColumns extends NotificationSchema {
	}

	public int findOrAddId(String email, String path) {
		Integer id = newSelect() //
				.whereEquals("email", (Object) email) //
				.whereEquals("path", (Object) path) //
				.select("id") //
				.readOne(Readers.NULLABLE_INTEGER);

		// No row matched, so a record is inserted and the id is read back from it after save.
		if (id == null) {
			NotificationRecord record = new NotificationRecord();
			record.email = email;
			record.path = path;
			save(record);
			id = record.id;
		}

		return id;
	}

	@Override
	protected Record readRecord(CursorReader reader) {
		return parseRecord(reader);
	}

	@Override
	protected void bindValues(QueryBuilder query, Record record) {
		// Only email and path are bound, and the id is left out.
		writeFields(query, (NotificationRecord) record);
	}

	protected void writeFields(QueryBuilder query, NotificationRecord record) {
		query.setColumnValue("email", record.email);
		query.setColumnValue("path", record.path);
	}

	/**
	 * readRecord delegates here, building a record from the id, email and path read in that order.
	 */
	protected NotificationRecord parseRecord(CursorReader reader) {
		NotificationRecord record = new NotificationRecord();
		record.id = reader.readInt();
		record.email = reader.readString();
		record.path = reader.readString();
		return record;
	}

	@Override
	protected String getTableName() {
		return "Notifications";
	}

	@Override
	protected String[] getColumns() {
		return NotificationColumns.COLUMNS;
	}

}
