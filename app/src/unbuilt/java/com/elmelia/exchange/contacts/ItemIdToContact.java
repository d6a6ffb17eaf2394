/*
 * Builds a bare contact entry from an item id, copying only the unique id and change key; all
 * other fields stay null, so hasEmailAddress returns false.
 */
package com.elmelia.exchange.contacts;

import com.elmelia.Converter;

import microsoft.exchange.webservices.data.ItemId;

class ItemIdToContact implements Converter<ItemId, ContactEntry> {
	@Override
	public ContactEntry convert(ItemId id) {
		ContactEntry entry = new ContactEntry();
		entry.id = id.getUniqueId();
		entry.changeKey = id.getChangeKey();
		return entry;
	}
}
