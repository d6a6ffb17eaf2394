/*
 * Maps Purchase rows to and from the Purchases table for the provider-backed DAO: readItem reads
 * columns in sequence and writeItem binds every column except the id.
 */
package com.elmelia.billing;

import com.jalnetor.database.dao.Entity;
import com.jalnetor.database.dao.ProviderEntityDao;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;

public class PurchasesTable extends ProviderEntityDao {
	@Override
	protected Entity readEntity(CursorReader c) {
		Entity v = readItem(c);
		return v;
	}

	@Override
	protected void bindEntity(QueryBuilder query, Entity v) {
		// The cast throws ClassCastException for any entity that is not a Purchase.
		Purchase i = (Purchase) v;
		writeItem(query, i);
	}

	@Override
	protected String getTableName() {
		return "Purchases";
	}

	@Override
	protected String[] getColumnNames() {
		return PurchaseColumns.COLUMNS;
	}

	protected Purchase readItem(CursorReader c) {
		Purchase v = new Purchase();
		// The reads name no columns, so they must follow PurchaseColumns.COLUMNS order, id first.
		v.id = c.readInt();
		v.itemType = c.readString();
		v.originalJson = c.readString();
		v.signature = c.readString();
		return v;
	}

	protected void writeItem(QueryBuilder query, Purchase v) {
		// no prop - id
		query.set(PurchaseColumns.ITEM_TYPE, v.itemType);
		query.set(PurchaseColumns.ORIGINAL_JSON, v.originalJson);
		query.set(PurchaseColumns.SIGNATURE, v.signature);
	}

	/**
	 * Empties the table, the first step of replacing the stored purchases.
	 */
	public void load() {
		newQuery().deleteFrom(getTableName()).execute();
	}
}
