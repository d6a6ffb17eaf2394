/*
 * Row callback that fills the searchable address columns of the given table. Each cursor row, in
 * the order id, from, to, cc, bcc, is updated by id with the MailUtils.normalizeEncoded form of
 * each address column, through the owning migration's database.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.RowReader;
import com.elmelia.parsing.MailUtils;

class MigrationTo48Reader implements RowReader<Object> {
	/**
	 * The migration is held here only to reach its database field.
	 */
	final MigrationTo48 migration;
	private final String table;

	MigrationTo48Reader(MigrationTo48 migration, String table) {
		this.migration = migration;
		this.table = table;
	}

	@Override
	public Object read(Cursor r) {
		String id = r.getString(0);
		String from = r.getString(1);
		String to = r.getString(2);
		String cc = r.getString(3);
		String bcc = r.getString(4);

		new QueryBuilder(migration.database)//
		.update(table)//
		.filter("id", id)//
		.set("searchableFrom", MailUtils.normalizeEncoded(from))//
		.set("searchableTo", MailUtils.normalizeEncoded(to))//
		.set("searchableCc", MailUtils.normalizeEncoded(cc))//
		.set("searchableBcc", MailUtils.normalizeEncoded(bcc))//
		.execute();
		return null;
	}
}
