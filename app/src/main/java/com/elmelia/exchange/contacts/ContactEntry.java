/*
 * Holds a contact as the cache keeps it: the server id and change key, up to three email addresses
 * and a few name fields.
 */
package com.elmelia.exchange.contacts;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.Mapper;

import microsoft.exchange.webservices.data.IEmailAddress;

public class ContactEntry {
	public String uniqueId;
	public String changeKey;

	public IEmailAddress emailAddress1;
	public IEmailAddress emailAddress2;
	public IEmailAddress emailAddress3;

	public String displayName;
	public String phoneticName;
	public String department;
	public String companyName;

	/**
	 * Key mapper the cache uses to look entries up by uniqueId.
	 */
	public static interface ContactKeys {
		Mapper<ContactEntry, String> uniqueIdKey = new Mapper<ContactEntry, String>() {
			@Override
			public String get(ContactEntry e) {
				return e.uniqueId;
			}
		};
	}
	

	public boolean hasEmailAddress() {
		return emailAddress1 != null || emailAddress2 != null
				|| emailAddress3 != null;
	}

	/**
	 * Equality rests only on changeKey, compared through equalsNullable; uniqueId and the other
	 * fields are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ContactEntry) {
			ContactEntry rec = (ContactEntry) obj;
			return CommonHelpers.equalsNullable(changeKey, rec.changeKey);
		}

		return false;
	}
}
