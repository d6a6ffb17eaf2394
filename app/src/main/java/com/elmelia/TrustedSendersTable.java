/*
 * Maps TrustedSender entities to and from the TrustedSenders table for the generic provider DAO.
 */
package com.elmelia;

import com.jalnetor.database.dao.Entity;
import com.jalnetor.database.dao.ProviderEntityDao;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;

public class TrustedSendersTable extends ProviderEntityDao {

	protected TrustedSender readEntry(CursorReader reader) {
		TrustedSender entity = new TrustedSender();
		// Reads in allColumns order, id first and then email; changing the column list means
		// changing this order too.
		entity.id = reader.readInt();
		entity.email = reader.readString();
		return entity;
	}

	protected void writeEntry(QueryBuilder item, TrustedSender entity) {
		// Only email is written; the id is left out of the written values.
		item.put("email", entity.email);
	}

	@Override
	protected Entity readEntity(CursorReader reader) {
		return readEntry(reader);
	}

	@Override
	protected void bindEntity(QueryBuilder item, Entity entity) {
		writeEntry(item, (TrustedSender) entity);
	}

	@Override
	protected String getTableName() {
		return "TrustedSenders";
	}

	@Override
	protected String[] getColumnNames() {
		return TrustedSenderFields.allColumns;
	}

}
