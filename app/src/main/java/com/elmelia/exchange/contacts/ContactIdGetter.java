/*
 * Gives ListMerger each contact's unique id as the key for matching stored and incoming contacts.
 */
package com.elmelia.exchange.contacts;

import com.elmelia.merge.KeyProvider;

class ContactIdGetter implements KeyProvider<Contact> {
	final ExchangeContactSync syncer;

	ContactIdGetter(ExchangeContactSync syncer) {
		this.syncer = syncer;
	}

	@Override
	public String getKey(Contact input) {
		return input.uniqueId;
	}
}
