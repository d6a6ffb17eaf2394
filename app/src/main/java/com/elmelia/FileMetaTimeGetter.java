/*
 * Maps a ContactRecord to its contactId field, returned as a Long.
 */
package com.elmelia;

import com.elmelia.contacts.ContactRecord;

class FileMetaTimeGetter implements Converter<ContactRecord, Long> {
	@Override
	public Long convert(ContactRecord value) {
		return value.contactId;
	}

}
