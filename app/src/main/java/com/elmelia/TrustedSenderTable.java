/*
 * Database access for the TrustedSenders table, turning rows into TrustedSender records and back.
 */
package com.elmelia;

import static com.jalnetor.commons.utils.CommonHelpers.*;

import com.jalnetor.dao.base.DatabaseRecordDao;
import com.jalnetor.dao.base.Record;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;

public class TrustedSenderTable extends DatabaseRecordDao {

	private interface Columns extends TrustedSenderColumns {
	}

	@Override
	protected Record readRecord(CursorReader r2) {
		return readRow(r2);
	}

	@Override
	protected void bindValues(QueryBuilder query2, Record entity2) {
		TrustedSender entity = (TrustedSender) entity2;
		writeRow(query2, entity);
	}

	protected void writeRow(QueryBuilder query2, TrustedSender entity) {
		// Only the email is bound here; the id is not written by this method.
		query2.setColumnValue(Columns.EMAIL_COLUMN, entity.email);
	}

	protected TrustedSender readRow(CursorReader r2) {
		TrustedSender entity = new TrustedSender();
		// Reads id then email, the same order as ALL_COLUMNS returned by getColumns.
		entity.id = r2.readInt();
		entity.email = r2.readString();
		return entity;
	}

	@Override
	protected String getTableName() {
		return "TrustedSenders";
	}

	public void deleteSender(String email) {
		// Deletes by email through a one-element list of values.
		deleteInList(Columns.EMAIL_COLUMN, listOf(email));
	}

	@Override
	protected String[] getColumns() {
		return Columns.ALL_COLUMNS;
	}

}
