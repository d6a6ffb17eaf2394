/*
 * Maps a ContactRecord to its rawContactId field, returned as a Long.
 */
package com.elmelia;

import com.elmelia.contacts.ContactRecord;

class FileMetaSizeGetter implements Converter<ContactRecord, Long> {
	@Override
	public Long convert(ContactRecord value) {
		return value.rawContactId;
	}

}
