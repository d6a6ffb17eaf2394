/*
 * Plain mutable record of an Exchange contact: its item id and change key, up to three email
 * addresses, and name fields.
 */
package com.elmelia.exchange.contacts;

import com.jalnetor.commons.utils.CollectionUtils;

import microsoft.exchange.webservices.data.IEmailAddress;

public class Contact {
	public String uniqueId;
	public String changeKey;

	public IEmailAddress emailAddress1;
	public IEmailAddress emailAddress2;
	public IEmailAddress emailAddress3;

	public String displayName;
	public String givenName;
	public String surname;
	public String companyName;

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Contact)) {
			return false;
		}

		Contact that = (Contact) obj;
		// Only the change key takes part in equality; the unique id, addresses and names are
		// ignored, and hashCode hashes the same key.
		return CollectionUtils.equal((Object) this.changeKey, (Object) that.changeKey);
	}

	@Override
	public int hashCode() {
		return changeKey == null ? 0 : changeKey.hashCode();
	}

	public boolean hasEmailAddress() {
		return emailAddress1 != null
				|| emailAddress2 != null
				|| emailAddress3 != null;
	}
}
