/*
 * SelectionRunner hands this callback one batch of id strings at a time, and each batch becomes a
 * deleteRows call on the owning DAO for the stored column.
 */
package com.jalnetor.database.dao;

import com.jalnetor.commons.functions.Callback;

import java.util.List;

class IdListCallback implements Callback<List<String>> {
	final EntityDao owner;
	private final String key;

	IdListCallback(EntityDao owner, String key) {
		this.owner = owner;
		this.key = key;
	}

	@Override
	public void accept(List<String> l) {
		owner.deleteRows(key, l);
	}
}
