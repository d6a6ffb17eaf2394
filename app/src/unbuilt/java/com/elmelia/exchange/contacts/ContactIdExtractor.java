/*
 * Converter that returns a contact entry's id; ContactIds shares one instance for lookups by id.
 */
package com.elmelia.exchange.contacts;

import com.elmelia.Converter;

class ContactIdExtractor implements Converter<ContactEntry, String> {
	@Override
	public String convert(ContactEntry item) {
		return item.id;
	}
}
