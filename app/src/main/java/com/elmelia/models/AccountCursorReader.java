/*
 * Adapts RowReader to an AccountStore: read passes each cursor row to the store's readAccount,
 * which builds the Account.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.elmelia.database.readers.RowReader;

class AccountCursorReader implements RowReader {
	final AccountStore r;

	AccountCursorReader(AccountStore accountStore) {
		r = accountStore;
	}

	@Override
	public Object read(Cursor cursor) {
		return readAccount(cursor);
	}

	public Account readAccount(Cursor cursor) {
		return r.readAccount(cursor);
	}
}
