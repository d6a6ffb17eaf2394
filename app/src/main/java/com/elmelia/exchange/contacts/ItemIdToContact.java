/*
 * Builds an id-only Contact from an item id, holding just the unique id and change key; names and
 * addresses stay null.
 */
package com.elmelia.exchange.contacts;

import com.elmelia.Converter;

import microsoft.exchange.webservices.data.IItemId;

class ItemIdToContact implements Converter<IItemId, Contact> {
	@Override
	public Contact convert(IItemId id) {
		Contact contact = new Contact();
		contact.uniqueId = id.getUniqueId();
		contact.changeKey = id.getChangeKey();
		return contact;
	}
}
