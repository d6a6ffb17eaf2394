/*
 * Holds the shared unique-id mapper that ContactStore uses to locate contacts.
 */
package com.elmelia.exchange.contacts;

import com.elmelia.Converter;

public interface ContactKeys {
	Converter<Contact, String> uniqueIdMapper = new ContactIdExtractor();
}
