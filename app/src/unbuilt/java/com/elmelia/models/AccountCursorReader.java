/*
 * Raw RowReader that maps one cursor row to an Account by delegating to AccountStore.readAccount,
 * so it relies on the store's six-column order.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.elmelia.database.readers.RowReader;

class AccountCursorReader implements RowReader {
	final AccountStore	owner;

	AccountCursorReader(AccountStore accountStore) {
		this.owner = accountStore;
	}

	@Override
	public Object read(Cursor cursor) {
		return readAccount(cursor);
	}

	public Account readAccount(Cursor cursor) {
		return owner.readAccount(cursor);
	}
}
