/*
 * Maps a contact to its unique id for lookups in ContactStore.
 */
package com.elmelia.exchange.contacts;

import com.elmelia.Converter;

class ContactIdExtractor implements Converter<Contact, String> {

	@Override
	public String convert(Contact input) {
		return input.uniqueId;
	}

}
