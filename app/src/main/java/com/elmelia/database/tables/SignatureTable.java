package com.elmelia.database.tables;

import com.jalnetor.orm.OrmHelper;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseLocator;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.rows.AccountSignatureRow;

import java.util.List;

/**
 * The accounts' signatures, kept in the main database as AccountSignatureRow records.
 */
public class SignatureTable {

	private Database getDatabase() {
		return DatabaseLocator.getMainDatabase();
	}

	public List<AccountSignatureRow> getSignatures() {
		return OrmHelper.query(getDatabase(), AccountSignatureRow.class);
	}

	public List<AccountSignatureRow> findSignatures(String email) {
		return OrmHelper.query(getDatabase(), AccountSignatureRow.class, new QueryBuilder().whereEquals("email", email));
	}

	/**
	 * The account's default signature, else its first one; null when it has none.
	 */
	public AccountSignatureRow findSignature(String email) {
		List<AccountSignatureRow> rows = findSignatures(email);
		for (AccountSignatureRow row : rows) {
			if (row.isDefault)
				return row;
		}
		return rows.isEmpty() ? null : rows.get(0);
	}

	public AccountSignatureRow findSignatureRow(String email) {
		return findSignature(email);
	}

	public void save(AccountSignatureRow row) {
		OrmHelper.save(getDatabase(), row);
	}

	/**
	 * The account's signatures become the given ones, as new rows, in one transaction.
	 */
	public void replaceSignatures(String email, List<AccountSignatureRow> rows) {
		Database db = getDatabase();
		db.beginTransaction();
		try {
			OrmHelper.deleteRecord(db, AccountSignatureRow.class, new QueryBuilder().whereEquals("email", email));
			for (AccountSignatureRow row : rows) {
				row.id = -1;
				OrmHelper.save(db, row);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
