/*
 * Maps one query row to a ClientId by taking its first column as the uuid; read delegates to
 * readRow.
 */
package com.elmelia.preferences;

import android.database.Cursor;

import com.elmelia.database.readers.RowReader;

class ClientIdReader implements RowReader<ClientId> {
	final ClientIdStore owner;

	ClientIdReader(ClientIdStore owner) {
		this.owner = owner;
	}

	@Override
	public ClientId read(Cursor c) {
		return readRow(c);
	}

	public ClientId readRow(Cursor cursor) {
		ClientId r = new ClientId();
		r.uuid = cursor.getString(0);
		return r;
	}
}
