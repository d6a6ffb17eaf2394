/*
 * Gives a contact entry's id as the key the diff uses to match cached entries with fetched ones.
 */
package com.elmelia.exchange.contacts;

import com.elmelia.sync.KeyFunction;

class ContactKeyGetter implements KeyFunction<ContactEntry> {
	final ContactSync owner;

	ContactKeyGetter(ContactSync owner) {
		this.owner = owner;
	}

	@Override
	public String getKey(ContactEntry item) {
		return item.id;
	}
}
