/*
 * Maps TrustedSender entities to the TrustedSenders table. A row is read as an int id followed by
 * an email string, and only the email column is written.
 */
package com.elmelia;

import com.jalnetor.db.table.Entity;
import com.jalnetor.db.table.Table;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.CursorReader;

public class TrustedSendersTable extends Table {

	@Override
	protected Entity read(CursorReader e) {
		return createTrustedSender(e);
	}

	@Override
	protected void write(ContentValuesWriter v, Entity e) {
		writeTrustedSender(v, (TrustedSender) e);
	}

	@Override
	protected String getTableName() {
		return "TrustedSenders";
	}

	@Override
	protected String[] getColumns() {
		return TrustedSendersColumns.COLUMNS;
	}

	protected TrustedSender createTrustedSender(CursorReader r) {
		TrustedSender e = new TrustedSender();
		// Values are read in COLUMNS order, id then email, so this must change whenever that order
		// changes.
		e.id = r.readInt();
		e.email = r.readString();
		return e;
	}

	protected void writeTrustedSender(ContentValuesWriter v, TrustedSender e) {
		// The literal "email" matches EMAIL_COLUMN; id is not written here.
		v.put("email", e.email);
	}

}
