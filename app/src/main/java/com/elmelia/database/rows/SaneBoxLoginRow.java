/*
 * SaneBox logins are read from the main database all at once by selectAll, with their access and
 * refresh tokens. delete removes every login row that matches the given QueryBuilder conditions.
 */
package com.elmelia.database.rows;

import com.jalnetor.orm.OrmHelper;
import com.elmelia.database.DatabaseLocator;
import com.elmelia.database.QueryBuilder;

import java.util.List;

/**
 * The tokens of one SaneBox login.
 */
public class SaneBoxLoginRow extends ActiveRecord {
	public String accessToken;
	public String refreshToken;

	public static List<SaneBoxLoginRow> selectAll() {
		return OrmHelper.query(DatabaseLocator.getMainDatabase(), SaneBoxLoginRow.class);
	}

	public static void delete(QueryBuilder where) {
		OrmHelper.deleteRecord(DatabaseLocator.getMainDatabase(), SaneBoxLoginRow.class, where);
	}
}
